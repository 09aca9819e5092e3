/*
 * Shows the service list that the base class hands to receiveServiceList after callService, one
 * row per service through RequestServiceAdapter. Tapping a row builds a booking model from that
 * service, marks it as a service request, and opens BookappointmentActivity with it under the key
 * "BookAppointmentModel".
 */
package com.dalreren.hearingplus;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalreren.hearingplus.adapters.RequestServiceAdapter;
import com.dalreren.hearingplus.baseclasses.BaseActivityforServicelist;
import com.dalreren.hearingplus.models.BookAppointmentModel;
import com.dalreren.hearingplus.models.ServiceModel;
import com.dalreren.hearingplus.others.IntentController;

import java.util.ArrayList;

public class RequestServiceActivity extends BaseActivityforServicelist {
    RequestServiceAdapter adapter;
    ListView lv_requestservice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_service);
        lv_requestservice = (ListView)findViewById(R.id.lv_requestservice);
        getSupportActionBar().setTitle("REQUEST SERVICE");
        // Runs after the list view is found, so the list-receiving override can set the adapter on
        // it.
        callService();
    }

    @Override
    protected void receiveServiceList(ArrayList<ServiceModel> serviceList){
        adapter = new RequestServiceAdapter(RequestServiceActivity.this, serviceList);
        lv_requestservice.setAdapter(adapter);
        setServiceClickListener();
    }

    private void setServiceClickListener(){
        lv_requestservice.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
                // The cast relies on RequestServiceAdapter returning ServiceModel items from
                // getItem.
                ServiceModel serviceModel = (ServiceModel)parent.getItemAtPosition(position);
                BookAppointmentModel model = new BookAppointmentModel();
                model.setNeededServiceName(serviceModel.getService_name());
                model.setNeededServiceId(serviceModel.getService_id());
                // Sets the request flag along with the service's name and id so the booking screen
                // gets the chosen service and this flag.
                model.setServiceRequested(true);
                IntentController.sendIntent(RequestServiceActivity.this, BookappointmentActivity.class,
                        new IntentController.CustomHashMap().put("BookAppointmentModel", model));
            }
        });
    }
}
