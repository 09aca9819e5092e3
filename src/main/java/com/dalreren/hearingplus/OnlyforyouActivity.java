/*
 * Shows the offers list: on creation it POSTs the stored user id to the "offers" endpoint through
 * JSONFunctions, and the callback parses the reply's "Data" array into OnlyforyouModel objects
 * bound to the list view through OnlyforyouAdapter. A call button opens the dialer with the
 * contact number. Without a connection only a toast is shown and the list stays empty.
 */
package com.dalreren.hearingplus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.dalreren.hearingplus.adapters.OnlyforyouAdapter;
import com.dalreren.hearingplus.loaders.JSONFunctions;
import com.dalreren.hearingplus.models.OnlyforyouModel;
import com.dalreren.hearingplus.others.AppData;
import com.dalreren.hearingplus.others.SettingSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlyforyouActivity extends AppCompatActivity implements JSONFunctions.OnJSONResponseListener {
    JSONFunctions jfns;
    /**
     * Request number handed back in getJSONResponseResult to choose getOfferResult.
     */
    private final int OFFERURL_NO = 1;
    SettingSharedPreferences ssp;
    ProgressDialog pDialog;

    ListView lv_onlyforyou;
    ImageButton imgbtn_callonlyforyou;

    ArrayList<OnlyforyouModel> alOffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlyforyou);
        getSupportActionBar().setTitle("ONLY FOR YOU");

        lv_onlyforyou = (ListView)findViewById(R.id.lv_onlyforyou);
        imgbtn_callonlyforyou = (ImageButton)findViewById(R.id.imgbtn_callonlyforyou);

        jfns = new JSONFunctions(OnlyforyouActivity.this);
        ssp = new SettingSharedPreferences(OnlyforyouActivity.this);

        pDialog = new ProgressDialog(OnlyforyouActivity.this);
        // Unlike the login dialog this one stays cancelable, so the user can dismiss it while the
        // request runs.
        pDialog.setMessage(getResources().getString(R.string.please_wait));

        // The fetch starts from onCreate, so each new creation of the activity requests the offers
        // again.
        callOnlyforyouService();

        imgbtn_callonlyforyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_DIAL);
                String p = "tel:"+OnlyforyouActivity.this.getString(R.string.contact_us_no);
                i.setData(Uri.parse(p));
                startActivity(i);
            }
        });
    }

    private void callOnlyforyouService(){
        if(JSONFunctions.isInternetOn(OnlyforyouActivity.this)){
            String offerUrl = AppData.commonUrl+"offers";

            HashMap<String,String> hm = new HashMap<String,String>();
            hm.put("userid",ssp.getUserIdLoginValue());

            pDialog.show();
            jfns.makeHttpRequest(offerUrl,"POST",hm,false,OFFERURL_NO);
        }else{
            Toast.makeText(OnlyforyouActivity.this,getResources().getString(R.string.no_internet),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void getJSONResponseResult(String result, int url_no) {
        // Dismissed for every reply before dispatch, so a failed or unknown request still clears
        // the dialog.
        if(pDialog.isShowing())
            pDialog.dismiss();

        switch (url_no){
            case OFFERURL_NO:
                getOfferResult(result);
                break;
            default:
                break;
        }
    }

    private void getOfferResult(String response){
        System.out.println("Inside getOfferResult method: "+response);
        // A null response shows nothing, leaving the list empty.
        if(response != null){
            try {
                JSONObject jobj = new JSONObject(response);
                int result = jobj.getInt("result");
                // getString throws when "message" is absent, so such a reply ends in the catch
                // even with result 1.
                jobj.getString("message");
                // Any result other than 1 leaves the list as it was, with no message to the user.
                if(result == 1){
                   // Keys here are capitalized ("Data", "Offer_id" and so on), unlike the login
                   // reply's "data"; the lookups are case-sensitive.
                   JSONArray data = jobj.getJSONArray("Data");
                    // A new list is built for each successful reply, replacing rather than
                    // appending to earlier offers.
                    alOffer = new ArrayList<OnlyforyouModel>();
                   for(int i=0;i<data.length();i++){
                       JSONObject obj = data.getJSONObject(i);
                       OnlyforyouModel ofm = new OnlyforyouModel();
                       ofm.setOffer_id(obj.getString("Offer_id"));
                       ofm.setOffer_name(obj.getString("Offer_name"));
                       ofm.setOffer_des(obj.getString("Offer_des"));
                       ofm.setOffer_img(obj.getString("Offer_img"));
                       alOffer.add(ofm);
                   }

                    // The adapter is created and attached only after every record parses, so one
                    // bad record leaves no offers shown.
                    OnlyforyouAdapter ofadapter = new OnlyforyouAdapter(OnlyforyouActivity.this,alOffer);
                    lv_onlyforyou.setAdapter(ofadapter);
                }
            }catch (JSONException e){
                // Any missing key or wrong type aborts the whole parse here; only a log line is
                // written.
                System.out.println("JSONException thrown from getOfferResult method");
            }
        }
    }
}
