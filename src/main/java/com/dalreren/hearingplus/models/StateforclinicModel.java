/*
 * Groups one state's id and name with the list of clinics in that state, which is the shape
 * SelectClinicAdapter reads for its groups and children.
 */
package com.dalreren.hearingplus.models;

import java.io.Serializable;
import java.util.ArrayList;

public class StateforclinicModel implements Serializable {
    private String state_id,state_name;
    /**
     * Null until setAllClinics is called, and the adapter calls size on it without checking.
     */
    private ArrayList<ClinicModel> allClinics;

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public ArrayList<ClinicModel> getAllClinics() {
        return allClinics;
    }

    public void setAllClinics(ArrayList<ClinicModel> allClinics) {
        this.allClinics = allClinics;
    }
}
