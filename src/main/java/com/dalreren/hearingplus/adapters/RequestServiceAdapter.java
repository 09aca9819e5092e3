/*
 * Lists the available services, one row per service showing its name and description, reusing
 * inflated rows.
 */
package com.dalreren.hearingplus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalreren.hearingplus.R;
import com.dalreren.hearingplus.models.ServiceModel;

import java.util.ArrayList;

public class RequestServiceAdapter extends BaseAdapter {

    Context context;
    ArrayList<ServiceModel> alService;

    public RequestServiceAdapter(Context context, ArrayList<ServiceModel> alService) {
        this.context = context;
        this.alService = alService;
    }

    @Override
    public int getCount() {
        return alService.size();
    }

    @Override
    public Object getItem(int position) {
        return alService.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0, so callers that need the service must use the position or getItem.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so both fields are always overwritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.requestservicelayout, parent, false);
        }

        // Only the name and description are bound; the service's id and image value do not appear
        // in the row.
        ServiceModel model = (ServiceModel) getItem(position);

        ((TextView) convertView.findViewById(R.id.tv_servicename)).setText(model.getService_name());
        ((TextView) convertView.findViewById(R.id.tv_servicedesc)).setText(model.getService_des());

        return convertView;
    }
}
