/*
 * Shows each recent activity as a row with its text and its date, in list order, reusing inflated
 * rows.
 */
package com.dalreren.hearingplus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalreren.hearingplus.R;
import com.dalreren.hearingplus.models.RecentactivityModel;

import java.util.ArrayList;

public class RecentactivityAdapter extends BaseAdapter {

    Context context;
    /**
     * The list is assigned, not copied, so the rows follow whatever it holds when the list view
     * next asks.
     */
    ArrayList<RecentactivityModel> alActivity;

    public RecentactivityAdapter(Context context, ArrayList<RecentactivityModel> alActivity) {
        this.context = context;
        this.alActivity = alActivity;
    }

    @Override
    public int getCount() {
        return alActivity.size();
    }

    @Override
    public Object getItem(int position) {
        return alActivity.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart and positions are the only handle.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view offers no recycled one. Both text fields are
        // then set again for the current item.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.recentactivitylayout, parent, false);
        }

        RecentactivityModel model = (RecentactivityModel) getItem(position);

        ((TextView) convertView.findViewById(R.id.tv_activity)).setText(model.getActivity());
        ((TextView) convertView.findViewById(R.id.tv_activitydate)).setText(model.getDate());

        return convertView;
    }
}
