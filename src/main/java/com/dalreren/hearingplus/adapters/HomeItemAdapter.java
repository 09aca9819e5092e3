/*
 * Supplies a list view with one row per home item, each row showing a drawable resource and a
 * name. getView reuses a recycled row when there is one, inflates homeitemlayout otherwise, and
 * fills it from the model at that position.
 */
package com.dalreren.hearingplus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreren.hearingplus.R;
import com.dalreren.hearingplus.models.HomeItemModel;

import java.util.ArrayList;

public class HomeItemAdapter extends BaseAdapter{

    Context context;
    /**
     * Kept as the list passed in, so getCount and getItem always read that same list.
     */
    ArrayList<HomeItemModel> alHomeItems;

    public HomeItemAdapter(Context context,ArrayList<HomeItemModel> alHomeItems){
        this.context = context;
        this.alHomeItems = alHomeItems;
    }
    @Override
    public int getCount() {
        return alHomeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return alHomeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position returns id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflating only when no recycled view is given, with attach set to false so the list
        // places the row itself.
        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.homeitemlayout,parent,false);
        }

        HomeItemModel model = (HomeItemModel) getItem(position);

        ImageView iv_homeitemimage = (ImageView) convertView.findViewById(R.id.iv_homeitemimage);
        TextView tv_homeitemname = (TextView) convertView.findViewById(R.id.tv_homeitemname);

        // getHomeItemImage is used as a drawable resource id, not as a URL.
        iv_homeitemimage.setImageResource(model.getHomeItemImage());
        tv_homeitemname.setText(model.getHomeItemName());

        return convertView;
    }
}
