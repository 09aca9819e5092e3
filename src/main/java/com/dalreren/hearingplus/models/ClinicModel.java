/*
 * Holds one clinic's id and name as strings; being Serializable, it can be passed as an intent
 * extra through IntentController.
 */
package com.dalreren.hearingplus.models;

import java.io.Serializable;

public class ClinicModel implements Serializable {
    private String clinic_id,clinic_name;

    public String getClinic_id() {
        return clinic_id;
    }

    public void setClinic_id(String clinic_id) {
        this.clinic_id = clinic_id;
    }

    public String getClinic_name() {
        return clinic_name;
    }

    public void setClinic_name(String clinic_name) {
        this.clinic_name = clinic_name;
    }
}
