/*
 * Collects one appointment booking in a BookAppointmentModel taken from the starting intent, and
 * fills the form from that model or from the stored login settings. The text watchers, the service
 * spinner, the visit-type radio buttons and the date and time pickers each write straight into
 * that shared model, so the model, not the views, holds the form state that gets submitted.
 * Choosing a clinic visit hands the model on to SelectClinicActivity, while a home visit is
 * settled in a popup on this screen. The booking is posted as form fields to the booked_service
 * endpoint. The reply comes back through getJSONResponseResult, is parsed in getBookingResult and
 * is shown in a timed dialog that returns to HomeActivity on success.
 */
package com.dalreren.hearingplus;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dalreren.hearingplus.baseclasses.BaseActivityforServicelist;
import com.dalreren.hearingplus.customDialog.CustomHearingDialog;
import com.dalreren.hearingplus.loaders.JSONFunctions;
import com.dalreren.hearingplus.models.BookAppointmentModel;
import com.dalreren.hearingplus.models.ServiceModel;
import com.dalreren.hearingplus.others.AppData;
import com.dalreren.hearingplus.others.IntentController;
import com.dalreren.hearingplus.others.SettingSharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class supplies getJSONFunctions, getProgressDialog and callService, and calls back into
 * receiveServiceList and getJSONResponseResult, which are overridden here.
 */
public class BookappointmentActivity extends BaseActivityforServicelist {

    TextInputLayout input_appointmentname,input_appointmentphone;
    EditText et_appointmentname ,et_appointmentphone;
    Spinner sp_apponmentforservice;
    RadioGroup rg_visitstatus;
    RelativeLayout rl_appointmentdate,rl_appointmenttime;
    RadioButton rb_homevisit,rb_clinicvisit;
    TextView tv_appointmentdate,tv_appointmenttime,tv_clinicselected;
    Button btn_bookappointment;


    /**
     * Spinner labels: index 0 is the service_needed prompt, and index i+1 holds the name of
     * serviceList entry i.
     */
    private ArrayList<String> strServiceList;
    BookAppointmentModel model;

    /**
     * Kept so the spinner listener can map a chosen label back to its service id.
     */
    private ArrayList<ServiceModel> serviceList;
    JSONFunctions jfns;
    SettingSharedPreferences ssp;
    ProgressDialog pDialog;
    /**
     * Assigned only in showMessagePopup; onDestroy clears its pending messages.
     */
    Handler handler;
    /**
     * Tag passed to makeHttpRequest and matched in getJSONResponseResult, so that only the booking
     * reply is routed to getBookingResult.
     */
    private final int BOOKED_SERVICE_URL_NO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookappointment);
        getSupportActionBar().setTitle("BOOK APPOINTMENT");

        // Everything below dereferences model without a null check, so the starting intent is
        // expected to carry it under this key.
        model = (BookAppointmentModel) IntentController.receiveIntent(this.getIntent(),"BookAppointmentModel");
        input_appointmentname = (TextInputLayout)findViewById(R.id.input_appointmentname);
        input_appointmentphone = (TextInputLayout)findViewById(R.id.input_appointmentphone);

        et_appointmentname = (EditText) findViewById(R.id.et_appointmentname);
        et_appointmentphone = (EditText) findViewById(R.id.et_appointmentphone);
        sp_apponmentforservice = (Spinner) findViewById(R.id.sp_apponmentforservice);
        rg_visitstatus = (RadioGroup) findViewById(R.id.rg_visitstatus);
        rb_homevisit = (RadioButton) findViewById(R.id.rb_homevisit);
        rb_clinicvisit = (RadioButton) findViewById(R.id.rb_clinicvisit);
        rl_appointmentdate = (RelativeLayout)findViewById(R.id.rl_appointmentdate);
        rl_appointmenttime = (RelativeLayout) findViewById(R.id.rl_appointmenttime);
        tv_appointmentdate = (TextView) findViewById(R.id.tv_appointmentdate);
        tv_appointmenttime = (TextView) findViewById(R.id.tv_appointmenttime);
        tv_clinicselected = (TextView) findViewById(R.id.tv_clinicselected);
        btn_bookappointment = (Button) findViewById(R.id.btn_bookappointment);
        jfns = getJSONFunctions();
        ssp = new SettingSharedPreferences(this);
        pDialog = getProgressDialog();
        setTextChangeListener(et_appointmentname);
        setTextChangeListener(et_appointmentphone);
        callService();
        // Runs after the watchers are attached, so the setText calls on name and phone also fire
        // afterTextChanged, and prefilled login values land in the model without the user typing.
        setPreviouslyFilledFields();

        rb_homevisit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A home visit is recorded only when the popup is confirmed; the radio button's
                // own checked state is then set or cleared there.
                setHomeAddressPopup();

            }
        });

        rb_clinicvisit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A clinic visit drops any home address, then passes the current model to
                // SelectClinicActivity under the same key this activity reads in onCreate.
                model.setVisitStatus(getString(R.string.clinic_visit));
                model.setHomeAddress(null);
                IntentController.sendIntent(BookappointmentActivity.this, SelectClinicActivity.class,
                        new IntentController.CustomHashMap().put("BookAppointmentModel", model));
            }
        });

        rl_appointmentdate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setTheDate();

            }
        });
        rl_appointmenttime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setTheTime();
            }
        });
        btn_bookappointment.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {

                // Only name, phone, service and visit type are checked here; date and time are not
                // required, and the clinic or home address is checked later in callBookingService.
                if(model.getPersonName()==null || model.getContactNo()==null
                        || model.getNeededServiceId()==null || model.getVisitStatus()==null)
                    Toast.makeText(BookappointmentActivity.this, "All fields mandatory", Toast.LENGTH_LONG).show();
                else
                {
                    callBookingService();
                    System.out.println("Service id is: "+model.getNeededServiceId());
                }

            }
        });

    }

    /**
     * Opens a modal popup to enter the home address, prefilled with the saved login address when
     * one exists. A non-blank entry makes the booking a home visit and clears every clinic field.
     * A blank entry clears the visit type and all location fields and unchecks the home radio
     * button.
     */
    private void setHomeAddressPopup(){
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.homeaddresslayout);
        // Back cannot close the popup, so it is closed through its button, and one of the two
        // branches below keeps the model and the radio button in step.
        dialog.setCancelable(false);
        final EditText et_homeaddress = (EditText) dialog.findViewById(R.id.et_homeaddress);
        et_homeaddress.setMovementMethod(new ScrollingMovementMethod());
        String address = ssp.getAddressLoginValue();
        if(address!=null)
            et_homeaddress.setText(address);
        Button btn_sethomeaddress = (Button) dialog.findViewById(R.id.btn_sethomeaddress);
        dialog.show();
        btn_sethomeaddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String homeAddress = et_homeaddress.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as blank.
                if(!homeAddress.equals("")) {

                    model.setVisitStatus(getString(R.string.home_visit));
                    model.setHomeAddress(homeAddress);
                    System.out.println("HomeAddress is: "+homeAddress);
                    rb_homevisit.setChecked(true);
                    tv_clinicselected.setText(homeAddress);
                    // Clearing the clinic fields stops an earlier clinic choice from being sent
                    // together with a home visit.
                    model.setClinicId(null);
                    model.setClinicState(null);
                    model.setClinicLocation(null);
                    dialog.dismiss();
                }else{
                    // On blank input the home visit is undone entirely, so the mandatory-field
                    // check fails until a visit type is chosen again.
                    rb_homevisit.setChecked(false);
                    model.setVisitStatus(null);
                    model.setClinicId(null);
                    model.setClinicState(null);
                    model.setClinicLocation(null);
                    model.setHomeAddress(null);
                    tv_clinicselected.setText("");
                    dialog.dismiss();

                }


            }
        });

    }

    /**
     * Builds the POST parameters from the model and the stored user id, then returns early with a
     * toast when the chosen visit type lacks its location. For example, visit status clinic_visit
     * with a null clinic id shows "Please select a clinic" and sends nothing. Date and time go
     * into the map as they are, null if never picked.
     */
    private void callBookingService(){

        if(JSONFunctions.isInternetOn(this)){
            String bookServiceUrl = AppData.commonUrl+"booked_service";
            System.out.println("Name is: "+model.getPersonName());
            System.out.println("Mobile is: "+model.getContactNo());
            System.out.println("User id is: "+ssp.getUserIdLoginValue());
            System.out.println("Service id is: "+model.getNeededServiceId());
            System.out.println("Visit Status is: "+model.getVisitStatus());
            System.out.println("Clinic id is: "+model.getClinicId());
            System.out.println("Date is: "+model.getPreferedDate());
            System.out.println("Time is: "+model.getPreferedTime());
            HashMap<String,String> hm = new HashMap<>();
            hm.put("name",model.getPersonName());
            hm.put("mobile",model.getContactNo());
            hm.put("userid",ssp.getUserIdLoginValue());
            hm.put("serviceid",model.getNeededServiceId());
            hm.put("date",model.getPreferedDate());
            hm.put("time",model.getPreferedTime());
            // The book button already rejects a null visit status, so in normal use this branch is
            // taken.
            if(model.getVisitStatus()!=null) {
                hm.put("visitstatus", model.getVisitStatus());
                System.out.println("Visit status is: "+model.getVisitStatus());
                if(model.getVisitStatus().equals(getString(R.string.home_visit))){
                    // A home visit needs an address: without one the method stops before the
                    // progress dialog or request.
                    if(!(model.getHomeAddress()==null))
                    {
                        System.out.println("Home address should set, the value is: "+model.getHomeAddress());
                        hm.put("home_address",model.getHomeAddress());
                        System.out.println("Value of home address is:"+hm.get("home_address"));
                    }
                    else{
                        Toast.makeText(this, "Please enter your home address", Toast.LENGTH_LONG).show();
                        return;
                    }

                }
                else
                    {
                        System.out.println("Visit status is not home visit");
                        System.out.println("Visit status is: "+model.getVisitStatus());
                    }

            }
            // clinicid is sent whenever one is set; the home-address popup clears it, so a
            // confirmed home visit normally sends none.
            if(model.getClinicId()!=null)
                hm.put("clinicid",model.getClinicId());

            else{

                if(model.getVisitStatus().equals(getString(R.string.clinic_visit)))
                {
                    Toast.makeText(this, "Please select a clinic", Toast.LENGTH_LONG).show();
                    return;
                }

            }

            // The progress dialog shown here is dismissed in getJSONResponseResult when any reply
            // arrives.
            pDialog.show();
            jfns.makeHttpRequest(bookServiceUrl,"POST",hm,false,BOOKED_SERVICE_URL_NO);
        }else{
            Toast.makeText(this,getString(R.string.no_internet),Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Shows a date picker opened on today and accepts only today or later dates. Both today and
     * the picked date are passed through format and then parse with dd-MM-yyyy, which drops the
     * time of day, so the check compares whole days. At 15:30 on 10-05-2024, picking 10-05-2024
     * gives the same midnight value, which is not before today and is accepted; picking 09-05-2024
     * is rejected.
     */
    private void setTheDate(){
        final Calendar newCalendar = Calendar.getInstance();
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            final Date dateToday = dateFormatter.parse(dateFormatter.format(newCalendar.getTime()));

            DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    Calendar newDate = Calendar.getInstance();
                    // set() changes only the date fields, so newDate keeps the current time of day
                    // until the format and parse round trip below removes it.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    String strDate = dateFormatter.format(newDate.getTime());
                    try {
                        Date date = dateFormatter.parse(strDate);
                        if(!date.before(dateToday)) {
                            tv_appointmentdate.setText(strDate);
                            model.setPreferedDate(strDate);
                        }
                        else
                        {
                            Toast.makeText(BookappointmentActivity.this, "Back date not allowed", Toast.LENGTH_LONG).show();
                            tv_appointmentdate.setText(getString(R.string.choose_date));
                            // A rejected date also clears the model, so an earlier valid date is
                            // not sent by mistake.
                            model.setPreferedDate(null);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

            },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            fromDatePickerDialog.show();
        } catch (ParseException e) {
            e.printStackTrace();
        }



    }

    /**
     * Opens a 24-hour time picker that starts at the current time and stores the choice as text
     * without checks.
     */
    private void setTheTime(){

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Hour and minute are joined without zero padding, so 9 and 5 become "9:5", and
                // this exact string is what gets sent as the time field.
                String strTime = selectedHour+":"+selectedMinute;
                tv_appointmenttime.setText(strTime);
                model.setPreferedTime(strTime);
            }
        },hour,minute,true);
        mTimePicker.setTitle("Select Time");

        mTimePicker.show();


    }

    /**
     * Restores the form from the model, for example when it is shown again with a model carrying
     * an earlier choice. Name and phone fall back to the saved login values when the model has
     * none.
     */
    private void setPreviouslyFilledFields(){

        if(model.getPersonName()==null)
            et_appointmentname.setText(ssp.getUserNameLoginValue());

        else
            et_appointmentname.setText(model.getPersonName());

        if(model.getContactNo()==null)
            et_appointmentphone.setText(ssp.getContactLoginValue());

        else
            et_appointmentphone.setText(model.getContactNo());

        if(model.getVisitStatus()!=null) {
            if (model.getVisitStatus().equals(getString(R.string.home_visit)))
                rb_homevisit.setChecked(true);

            else if(model.getVisitStatus().equals(getString(R.string.clinic_visit)))
                rb_clinicvisit.setChecked(true);
        }

        // Only this branch makes tv_clinicselected visible.
        if(model.getHomeAddress()!=null){
            tv_clinicselected.setVisibility(View.VISIBLE);
            tv_clinicselected.setText(model.getHomeAddress());
        }
        // The home address and the clinic location both write the same view; when both are set,
        // the clinic location shown here wins.
        if(model.getClinicLocation()!=null) {
            System.out.println("Inside BookappointmentActivity, clinic name is: "+model.getClinicLocation());
            tv_clinicselected.setText(model.getClinicLocation());
        }

        if(model.getPreferedDate()!=null)
            tv_appointmentdate.setText(model.getPreferedDate());

        if(model.getPreferedTime()!=null)
            tv_appointmenttime.setText(model.getPreferedTime());


    }

    /**
     * Fills the service spinner with the prompt row followed by each service name, then reselects
     * the service already in the model, matched by name. For example, a saved name that equals
     * serviceList entry 2 is found at adapter position 3, because of the prompt row.
     */
    @Override
    protected void receiveServiceList(ArrayList<ServiceModel> serviceList) {

        this.serviceList = serviceList;
        strServiceList = new ArrayList<String>();
        strServiceList.add(getString(R.string.service_needed));
        for(ServiceModel serviceModel : serviceList)
        {
            strServiceList.add(serviceModel.getService_name());
        }
        ArrayAdapter<String> adapter= new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,strServiceList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_apponmentforservice.setAdapter(adapter);
        // The listener is attached before the selection is restored, so selection events after
        // this point, whether from the user or from setSelection, rewrite the model's service name
        // and id.
        setSpinnerListener();
        if(model.getNeededServiceName()!=null)
        {
            int position=-1;
            // The loop does not stop at a match, so when two rows carry the same label the last
            // one is selected.
            for(int i=0;i<adapter.getCount();i++)
            {
                if(adapter.getItem(i).equals(model.getNeededServiceName()))
                    position=i;
            }
            if(position!=-1)
            {
                sp_apponmentforservice.setSelection(position);
            }
        }


    }

    /**
     * The prompt row clears the model's service; any other label is looked up by name in
     * serviceList to get its id. If two services share a name, the id of the last one is kept.
     */
    private void setSpinnerListener()
    {
        sp_apponmentforservice.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String service = (String) parent.getItemAtPosition(position);
                if(service.equals(getString(R.string.service_needed)))
                {
                    model.setNeededServiceName(null);
                    model.setNeededServiceId(null);
                }
                else
                {
                    for(ServiceModel svcModel : serviceList)
                    {
                        if(svcModel.getService_name().equals(service))
                        {
                            model.setNeededServiceName(service);
                            model.setNeededServiceId(svcModel.getService_id());
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * One watcher type serves both fields, choosing the model property by the view's id. Blank or
     * space-only text stores null, so the book button's null check catches an emptied field.
     */
    private void setTextChangeListener(final EditText et)
    {
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = et.getText().toString().trim();
                if(et.getId()==R.id.et_appointmentname)
                {
                    if(!text.equals(""))
                    {
                        model.setPersonName(text);
                    }
                    else
                    {
                        model.setPersonName(null);
                    }
                }
                else if(et.getId()==R.id.et_appointmentphone)
                {
                    if(!text.equals(""))
                    {
                        model.setContactNo(text);
                    }
                    else
                    {
                        model.setContactNo(null);
                    }
                }


            }
        });
    }

    /**
     * The base class handles the reply first. The progress dialog is then closed for every reply,
     * while only the booking tag gets further handling here.
     */
    @Override
    public void getJSONResponseResult(String result,int url_no) {
        super.getJSONResponseResult(result, url_no);
        if(pDialog.isShowing())
            pDialog.dismiss();

        switch(url_no) {

            case BOOKED_SERVICE_URL_NO:
                getBookingResult(result);
                break;

            default:
                break;

        }
    }

    /**
     * Expects a JSON object with an int "result" and a string "message". A result of 1 shows the
     * received_request text; any other value shows the server's message. A null reply, or one that
     * fails to parse, shows nothing and leaves the user on the form.
     */
    private void getBookingResult(String response){
        System.out.println("Inside getBookingResult method: " + response);

        if(response != null) {
            JSONObject jobj = null;
            try {
                jobj = new JSONObject(response);
                int result = jobj.getInt("result");
                String message = jobj.getString("message");
                if(result==1){
                    showMessagePopup(getString(R.string.received_request));
                }
                else
                    showMessagePopup(message);


            } catch (JSONException e1) {
                System.out.println("JSONException thrown from getBookingResult method");
            }

        }

    }

    /**
     * Shows the message in a dialog and closes it after a delay through the handler. Success is
     * recognised by comparing the message with the received_request text, so a server message with
     * that exact text would also lead to the home screen.
     */
    private void showMessagePopup(final String message) {

        final CustomHearingDialog customDialog = new CustomHearingDialog(this,message);
        customDialog.show();

        // Close the dialog after a delay; on success go back to the home screen
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                customDialog.dismiss();
                if(message.equals(getString(R.string.received_request)))
                {
                    IntentController.sendIntent(BookappointmentActivity.this, HomeActivity.class);
                    finish();
                }
            }
        };
        // The delay is given in milliseconds: 9000 is nine seconds.
        handler.sendEmptyMessageDelayed(0, 9000);

    }

    /**
     * Removing the pending message keeps the delayed dismiss and move to the home screen from
     * running after this activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
