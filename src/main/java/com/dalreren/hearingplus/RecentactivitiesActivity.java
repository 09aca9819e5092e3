/*
 * Shows the signed-in user's recent activities. On creation it posts the saved user id, and the
 * reply either fills a ListView through RecentactivityAdapter or, when the server reports any
 * result other than 1, hides the list and shows the server's message instead. The request and its
 * reply are paired by the RECENTACTIVITIES_URL_NO number passed to JSONFunctions.
 */
package com.dalreren.hearingplus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreren.hearingplus.adapters.RecentactivityAdapter;
import com.dalreren.hearingplus.loaders.JSONFunctions;
import com.dalreren.hearingplus.models.RecentactivityModel;
import com.dalreren.hearingplus.others.AppData;
import com.dalreren.hearingplus.others.SettingSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentactivitiesActivity extends AppCompatActivity implements JSONFunctions.OnJSONResponseListener {

    ListView lv_recentactivity;
    TextView tv_norecentactivity;
    RecentactivityAdapter adapter;
    JSONFunctions jfns;
    SettingSharedPreferences ssp;
    ProgressDialog pDialog;
    /**
     * Rebuilt on each successful reply and handed to a new adapter.
     */
    ArrayList<RecentactivityModel> alRAM;
    private final int RECENTACTIVITIES_URL_NO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recentactivities);

        getSupportActionBar().setTitle("RECENT ACTIVITIES");

        //set references
        lv_recentactivity = (ListView)findViewById(R.id.lv_recentactivity);
        tv_norecentactivity = (TextView)findViewById(R.id.tv_norecentactivity);

        //set objects
        jfns = new JSONFunctions(RecentactivitiesActivity.this);
        ssp = new SettingSharedPreferences(RecentactivitiesActivity.this);
        pDialog = new ProgressDialog(RecentactivitiesActivity.this);
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        // The dialog can't be cancelled, so the screen stays blocked until getJSONResponseResult
        // dismisses it.
        pDialog.setCancelable(false);

        //call recent activities  service
        callRecentActivityService();
    }

    private void callRecentActivityService() {
        if(JSONFunctions.isInternetOn(RecentactivitiesActivity.this)){
            String recentActivitiesUrl = AppData.commonUrl +"recentactivity";

            HashMap<String,String> hm = new HashMap<String, String>();
            // The key here is userid, while the profile and referral requests use user_id.
            hm.put("userid",ssp.getUserIdLoginValue());
            System.out.println("User id is: "+ssp.getUserIdLoginValue());

            pDialog.show();
            jfns.makeHttpRequest(recentActivitiesUrl,"POST",hm,false, RECENTACTIVITIES_URL_NO);
        }else {
            // With no connection only the toast appears, and both views keep their layout
            // defaults.
            Toast.makeText(RecentactivitiesActivity.this,getResources().getString(R.string.no_internet),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void getJSONResponseResult(String result, int url_no) {
        // The dialog is dismissed before the reply is parsed.
        if(pDialog.isShowing()){
            pDialog.dismiss();
        }

        switch (url_no){
            case  RECENTACTIVITIES_URL_NO:
                getRecentActivities(result);
                break;
        }
    }

    private void getRecentActivities(String response) {

        System.out.println("Inside getRecentActivities method: "+ response);

        // A null response changes nothing on screen.
        if(response!=null){
            try {
                JSONObject jobj = new JSONObject(response);

                int result =  jobj.getInt("result");
                String message = jobj.getString("message");
                // Result 1 shows the list even when Data is empty, which gives an empty list with
                // the no-activity text hidden.
                if(result==1){
                    lv_recentactivity.setVisibility(View.VISIBLE);
                    tv_norecentactivity.setVisibility(View.GONE);

                    //create recent activities array list
                    alRAM = new ArrayList<>();

                    // The key is a capital-D Data. Each entry needs Activity and Date strings, or
                    // JSONException stops parsing before the adapter is set.
                    JSONArray data = jobj.getJSONArray("Data");
                    for (int i=0;i<data.length();i++){
                        JSONObject obj = data.getJSONObject(i);

                        //create and save in RecentActivityModel
                        RecentactivityModel model = new RecentactivityModel();
                        model.setActivity(obj.getString("Activity"));
                        model.setDate(obj.getString("Date"));

                        //add into alRAM
                        alRAM.add(model);
                    }

                    //create adapter
                    adapter = new RecentactivityAdapter(RecentactivitiesActivity.this,alRAM);
                    lv_recentactivity.setAdapter(adapter);
                }else{
                    lv_recentactivity.setVisibility(View.GONE);
                    tv_norecentactivity.setVisibility(View.VISIBLE);
                    // The server's message becomes the empty-state text.
                    tv_norecentactivity.setText(message);
                }
            } catch (JSONException ex) {
                // On a parse failure the views are left as they were.
                System.out.println("JSONException thrown from getRecentActivities method");
            }

        }

    }
}
