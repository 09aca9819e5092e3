/*
 * Shows the clinics a booking can use, grouped by state, and passes the chosen clinic on to the
 * booking screen. onCreate takes the booking model from the launching intent and posts a request
 * to the clinic_list endpoint. getJSONResponseResult routes the reply to getClinicListResult,
 * which builds the state groups, each holding its clinics, sets the adapter and only then attaches
 * the click and expand listeners. Those listeners write the chosen state, clinic name and clinic
 * id into the shared model before it is forwarded to BookappointmentActivity.
 */
package com.dalreren.hearingplus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.dalreren.hearingplus.adapters.SelectClinicAdapter;
import com.dalreren.hearingplus.loaders.JSONFunctions;
import com.dalreren.hearingplus.models.BookAppointmentModel;
import com.dalreren.hearingplus.models.ClinicModel;
import com.dalreren.hearingplus.models.StateforclinicModel;
import com.dalreren.hearingplus.others.AppData;
import com.dalreren.hearingplus.others.IntentController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectClinicActivity extends AppCompatActivity implements JSONFunctions.OnJSONResponseListener{

    /**
     * Created in onCreate with this activity as the listener, so replies arrive in
     * getJSONResponseResult.
     */
    JSONFunctions jfns;
    ProgressDialog pDialog;

    BookAppointmentModel model;

    ExpandableListView explv_selecttheclinic;
    /**
     * Request code sent with the clinic list call and matched again in getJSONResponseResult.
     */
    private final int CLINICLIST_URL_NO = 1;
    /**
     * Parallel to the adapter's groups: group and child positions from the listeners index
     * straight into this list.
     */
    ArrayList<StateforclinicModel> alStateClinic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_clinic);

        getSupportActionBar().setTitle("CHOOSE CLINIC");

        // The same model object is filled in by the listeners and forwarded, so whatever earlier
        // screens stored in it travels on with the clinic choice.
        model = (BookAppointmentModel) IntentController.receiveIntent(getIntent(),"BookAppointmentModel");
        explv_selecttheclinic = (ExpandableListView) findViewById(R.id.explv_selecttheclinic);

        jfns = new JSONFunctions(this);
        // The dialog must exist before callClinicListService, which shows it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.setCancelable(false);
        callClinicListService();
    }

    private void callClinicListService(){
        // Without a connection only a toast appears; no request is made and the list stays empty.
        if(JSONFunctions.isInternetOn(this)){
            String clinicListUrl = AppData.commonUrl+"clinic_list";
            pDialog.show();
            jfns.makeHttpRequest(clinicListUrl, "POST", CLINICLIST_URL_NO);
        }else{
            Toast.makeText(this,getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The return value of super is ignored; every item, handled or not, returns true.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void getJSONResponseResult(String result, int url_no) {
        // The dialog is dismissed for any reply, including a null one, before the request code is
        // checked.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        switch (url_no) {
            case CLINICLIST_URL_NO:
                getClinicListResult(result);
                break;
        }
    }

    private void getClinicListResult(String response){
        System.out.println("Inside getClinicListResult method:"+response);
        if(response!=null){
            try{
                JSONObject jobj = new JSONObject(response);
                int result = jobj.getInt("result");
                // The value is discarded, but getString throws JSONException when "message" is
                // missing, so such a reply is dropped by the catch.
                jobj.getString("message");

                // Any other result value leaves the screen without an adapter.
                if(result == 1) {

                    JSONArray data = jobj.getJSONArray("Data");

                    // Example: Data holding two states, the first with three clinics, gives two
                    // groups, and group 0 has three children.
                    alStateClinic = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        StateforclinicModel sfcModel = new StateforclinicModel();
                        JSONObject arrObj = data.getJSONObject(i);
                        sfcModel.setState_id(arrObj.getString("State_id"));
                        sfcModel.setState_name(arrObj.getString("State_name"));

                        JSONArray clinic_list = arrObj.getJSONArray("clinic_list");
                        ArrayList<ClinicModel> clinicList = new ArrayList<>();

                        for(int j=0;j < clinic_list.length();j++){
                            JSONObject clinicObj = clinic_list.getJSONObject(j);
                            ClinicModel cModel = new ClinicModel();

                            cModel.setClinic_id(clinicObj.getString("Clinic_id"));
                            cModel.setClinic_name(clinicObj.getString("Clinic_name"));
                            clinicList.add(cModel);
                        }

                        sfcModel.setAllClinics(clinicList);
                        alStateClinic.add(sfcModel);
                    }
                    // Reached only if every state and clinic entry parsed; one missing key throws
                    // and skips the adapter and the listeners.
                    SelectClinicAdapter adapter = new SelectClinicAdapter(this,alStateClinic);
                    explv_selecttheclinic.setAdapter(adapter);
                    setClinicListener();
                }
            }catch(JSONException e){
                System.out.println("JSONException thrown from getClinicListResult method");
            }
        }
    }

    private void setClinicListener(){

        explv_selecttheclinic.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Stores the state of a tapped group heading, whether it is being expanded or
                // collapsed.
                String stateName = alStateClinic.get(groupPosition).getState_name();
                model.setClinicState(stateName);
                // Returning false keeps the list's own expand and collapse behaviour.
                return false;
            }
        });

        explv_selecttheclinic.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The clinic is looked up by the same group and child indexes the adapter was
                // built from.
                ClinicModel clnModel = alStateClinic.get(groupPosition).getAllClinics().get(childPosition);
                String clinicName = clnModel.getClinic_name();
                String clinicId = clnModel.getClinic_id();

                model.setClinicLocation(clinicName);
                model.setClinicId(clinicId);

                System.out.println("Clinic name saved in model is: "+model.getClinicLocation());
                System.out.println("Clinic id saved in model is: "+model.getClinicId());
                // The model is sent under the same key it was received with in onCreate.
                IntentController.sendIntent(SelectClinicActivity.this,BookappointmentActivity.class,
                        new IntentController.CustomHashMap().put("BookAppointmentModel",model));
                return false;
            }
        });

        // Keep only one state group expanded at a time
        explv_selecttheclinic.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // -1 marks that no group has been expanded yet. Example: expanding group 0 and then
            // group 2 collapses 0 and leaves 2 as the open one.
            int previousGroup=-1;
            @Override
            public void onGroupExpand(int groupPosition) {
                if(previousGroup!=-1 && previousGroup!=groupPosition){
                    explv_selecttheclinic.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
            }
        });

    }
}
