package com.dalreren.hearingplus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;

import com.dalreren.hearingplus.loaders.JSONFunctions;
import com.dalreren.hearingplus.others.SettingSharedPreferences;

public class ContactusActivity extends AppCompatActivity {


    String name, email, contactno, address, requirement, referedby;
    Button btn_send_contact;
    JSONFunctions jfns;
    private final int CONTACTUS_URL_NO = 1;


    ProgressDialog pDialog;
    SettingSharedPreferences ssp;


    TextInputLayout input_patientname_contact, input_contactnumber_contact, input_email_contact, input_address_contact, input_yourrequirement_contact, input_referedby_contact;
    EditText et_patientname_contact, et_contactnumber_contact, et_email_contact, et_address_contact, et_yourrequirement_contact, et_referedby_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        getSupportActionBar().setTitle("CONTACT US");

    }
}
