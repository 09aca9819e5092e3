/*
 * Base for screens that need the service list: it fetches the list from the service endpoint and
 * hands the parsed result to the subclass. onCreate prepares the JSONFunctions helper and a
 * non-cancellable progress dialog, so callService works only after super.onCreate has run. The
 * reply comes back through getJSONResponseResult, which dismisses the dialog and passes the text
 * to getServiceResult. That method calls the abstract receiveServiceList only when the reply
 * parses fully and reports success.
 */
package com.dalreren.hearingplus.baseclasses;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dalreren.hearingplus.R;
import com.dalreren.hearingplus.loaders.JSONFunctions;
import com.dalreren.hearingplus.models.ServiceModel;
import com.dalreren.hearingplus.others.AppData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivityforServicelist extends AppCompatActivity implements JSONFunctions.OnJSONResponseListener{

    JSONFunctions jfns;
    ProgressDialog pDialog;
    /**
     * Protected so subclasses can recognise the request code used by callService.
     */
    protected final int SERVICE_URL_NO = 1;
    /**
     * Rebuilt on each successful reply, and the new list is the one passed to receiveServiceList.
     */
    private ArrayList<ServiceModel> serviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        jfns = new JSONFunctions(this);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        pDialog.setCancelable(false);
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public JSONFunctions getJSONFunctions(){
        return jfns;
    }

    public ProgressDialog getProgressDialog(){
        return pDialog;
    }

    protected void callService() {
        // Without a connection only a toast is shown, so receiveServiceList is never called.
        if (JSONFunctions.isInternetOn(this)) {
            String serviceUrl = AppData.commonUrl + "service";

            pDialog.show();
            jfns.makeHttpRequest(serviceUrl, "POST", SERVICE_URL_NO);
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void getJSONResponseResult(String result, int url_no) {

        // The dialog is dismissed for any reply, even a null one, before the request code is
        // checked.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }

        switch (url_no) {
            case SERVICE_URL_NO:
                getServiceResult(result);
                break;
        }
    }

    private void getServiceResult(String response){
        System.out.println("Inside getServivceResult method: "+response);
        if(response!=null){
            try {
                JSONObject jobj = new JSONObject(response);
                int result = jobj.getInt("result");
                // The value is unused, but getString throws JSONException when "message" is
                // absent, which lands in the catch and skips the callback.
                jobj.getString("message");

                // Any result other than 1 ends silently, without calling receiveServiceList.
                if(result == 1){
                    JSONArray data = jobj.getJSONArray("Data");
                    serviceList = new ArrayList<>();
                    for(int i=0;i<data.length();i++){
                        // Each entry must have all four keys; one missing key throws and discards
                        // the whole list.
                        JSONObject obj = data.getJSONObject(i);

                        ServiceModel serviceModel = new ServiceModel();
                        serviceModel.setService_id(obj.getString("Service_id"));
                        serviceModel.setService_name(obj.getString("Service_name"));
                        serviceModel.setService_des(obj.getString("Service_des"));
                        serviceModel.setServices_img(obj.getString("Services_img"));

                        serviceList.add(serviceModel);
                    }
                    // Example: a Data array with three entries gives a list of three ServiceModel
                    // objects, in reply order.
                    receiveServiceList(serviceList);
                }
            }catch(JSONException e){
                System.out.println("JSONException thrown from getServiceResult method");
            }
        }
    }

    /**
     * Called on the activity's response path only after a successful parse, with a non-null list
     * that may be empty when Data has no entries.
     */
    protected abstract void receiveServiceList(ArrayList<ServiceModel> serviceList);
}
