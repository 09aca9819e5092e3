/*
 * Drives a state-then-clinic picker as an expandable list: each group is a state and its children
 * are that state's clinics, read straight from the state model's clinic list. Groups show the
 * state name and children show the clinic name. getGroup and getChild return the models
 * themselves, so a click handler can cast them back. Each state needs its clinic list set, because
 * counting and lookups call it with no null check.
 */
package com.dalreren.hearingplus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalreren.hearingplus.R;
import com.dalreren.hearingplus.models.ClinicModel;
import com.dalreren.hearingplus.models.StateforclinicModel;

import java.util.ArrayList;

/**
 * Shows each state as a group, with its clinics as the children.
 */
public class SelectClinicAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<StateforclinicModel> alStateClinic;

    public SelectClinicAdapter(Context context, ArrayList<StateforclinicModel> alStateClinic) {
        this.context = context;
        this.alStateClinic = alStateClinic;
    }

    @Override
    public int getGroupCount() {
        return alStateClinic.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from the state's own list. A state whose list was never set throws here,
        // while an empty list gives a group with no children.
        return alStateClinic.get(groupPosition).getAllClinics().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return alStateClinic.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the ClinicModel itself, so getChildView and any click handler cast it back to
        // read the clinic's fields.
        return alStateClinic.get(groupPosition).getAllClinics().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they identify a clinic only together with its
        // group position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.selectclinicgrouplayout, parent, false);
        }
        // The group object is the state model, not a string, so it is cast before its name is
        // read.
        StateforclinicModel model = (StateforclinicModel) getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_statename)).setText(model.getState_name());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.selectclinicchildlayout, parent, false);
        }
        ClinicModel model = (ClinicModel) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_clinicname)).setText(model.getClinic_name());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
