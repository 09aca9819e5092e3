/*
 * Binds an expandable list to two structures kept in step: an ordered list of group titles and a
 * map from each title to that group's entries. Group positions index the title list, and child
 * lookups go from position to title to the map's list, so each title needs a key in the map with a
 * non-null list. Rows are inflated once and then reused, and every field is set again on each
 * call.
 */
package com.dalreren.hearingplus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalreren.hearingplus.R;
import com.dalreren.hearingplus.models.FaqAboutusModel;
import com.dalreren.hearingplus.others.AppData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the group titles in their order, each with the entries that the map holds under its title.
 * A Why Us entry has no question, so only its answer shows.
 */
public class FaqAboutusAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * Group order comes from this list, not from the map's keys, because a HashMap keeps no order.
     */
    ArrayList<String> alAboutFaq;
    HashMap<String, ArrayList<FaqAboutusModel>> hmList;

    public FaqAboutusAdapter(Context context, ArrayList<String> alAboutFaq, HashMap<String, ArrayList<FaqAboutusModel>> hmList) {
        this.context = context;
        this.alAboutFaq = alAboutFaq;
        this.hmList = hmList;
    }

    @Override
    public int getGroupCount() {
        return alAboutFaq.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This takes two lookups: position 1 gives the second title, and the map's list under that
        // title gives the count. A title with no key in the map throws here.
        return hmList.get(alAboutFaq.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return alAboutFaq.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return hmList.get(alAboutFaq.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are bare positions, so the same id can point to a different entry after the lists
        // change.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled row is passed in. A reused row still carries its
        // previous text until it is set below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.faqaboutusgrouplayout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_faqaboutusgroup)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.faqaboutuschildlayout, parent, false);
        }
        FaqAboutusModel model = (FaqAboutusModel) getChild(groupPosition, childPosition);
        TextView tv_question = (TextView) convertView.findViewById(R.id.tv_question);
        // This is set on every bind, in both directions, because a recycled row may have been
        // hidden for a Why Us entry and must now show a question, or the reverse.
        tv_question.setVisibility(model.getModelType() == AppData.MODELTYPE_WHYUS ? View.GONE : View.VISIBLE);
        tv_question.setText(model.getQuestion());
        ((TextView) convertView.findViewById(R.id.tv_answer)).setText(model.getAnswer());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
