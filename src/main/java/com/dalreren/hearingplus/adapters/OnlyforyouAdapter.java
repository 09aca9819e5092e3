/*
 * Supplies a list view with one row per offer, each showing an image, a name and a description.
 * Rows are reused when the list hands one back and inflated from onlyforyoulayout otherwise. The
 * image is handed to a JSONFunctions instance that the adapter creates for itself and listens to,
 * while the two text fields are set directly from the model.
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
import com.dalreren.hearingplus.loaders.JSONFunctions;
import com.dalreren.hearingplus.models.OnlyforyouModel;

import java.util.ArrayList;

public class OnlyforyouAdapter extends BaseAdapter implements JSONFunctions.OnJSONResponseListener{

    Context context;
    ArrayList<OnlyforyouModel> alOffer;
    JSONFunctions jfns;

    public OnlyforyouAdapter(Context context,ArrayList<OnlyforyouModel> alOffer){
        this.context = context;
        this.alOffer = alOffer;
        // The adapter is its own listener, which is why it implements OnJSONResponseListener.
        jfns = new JSONFunctions(this);
    }

    @Override
    public int getCount() {
        return alOffer.size();
    }

    @Override
    public Object getItem(int position) {
        return alOffer.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating only when no recycled view is given, with attach set to false so the list
        // places the row itself.
        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.onlyforyoulayout,parent,false);
        }

        OnlyforyouModel model = (OnlyforyouModel) getItem(position);

        ImageView iv_onlyforyouimage = (ImageView) convertView.findViewById(R.id.iv_onlyforyouimage);
        TextView tv_offername = (TextView) convertView.findViewById(R.id.tv_offername);
        TextView tv_offerdesc = (TextView) convertView.findViewById(R.id.tv_offerdesc);

        // The offer image value, the target view and the trailing flag are passed on to
        // setImageFromUrl with null in the third argument.
        jfns.setImageFromUrl(context,model.getOffer_img(),null,iv_onlyforyouimage,true);
        tv_offername.setText(model.getOffer_name());
        tv_offerdesc.setText(model.getOffer_des());

        return convertView;
    }

    @Override
    public void getJSONResponseResult(String result, int url_no) {

    }
}
