/*
 * Serializable holder for one appointment booking, covering the person and contact, the needed
 * service, the chosen clinic, visit status, preferred date and time, and home address. Every field
 * has a plain getter and setter with no checks.
 */
package com.dalreren.hearingplus.models;

import java.io.Serializable;

public class BookAppointmentModel implements Serializable {
    /**
     * Starts false, and only setServiceRequested changes it.
     */
    private boolean serviceRequested = false;
    /**
     * These are set to null explicitly, which matches Java's default, so their getters return null
     * until a setter runs.
     */
    private String personName = null,contactNo = null,neededServiceName=null,neededServiceId=null,
            visitStatus=null, clinicState=null, clinicLocation=null,clinicId=null;
    /**
     * These have no initializer but default to null as well. They are plain strings, so the format
     * of the date and time is left to whoever sets them.
     */
    private String preferedDate,preferedTime,homeAddress;

    public boolean isServiceRequested() {
        return serviceRequested;
    }

    public void setServiceRequested(boolean serviceRequested) {
        this.serviceRequested = serviceRequested;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getNeededServiceName() {
        return neededServiceName;
    }

    public void setNeededServiceName(String neededServiceName) {
        this.neededServiceName = neededServiceName;
    }

    public String getVisitStatus() {
        return visitStatus;
    }

    public void setVisitStatus(String visitStatus) {
        this.visitStatus = visitStatus;
    }

    public String getClinicState() {
        return clinicState;
    }

    public void setClinicState(String clinicState) {
        this.clinicState = clinicState;
    }

    public String getClinicLocation() {
        return clinicLocation;
    }

    public void setClinicLocation(String clinicLocation) {
        this.clinicLocation = clinicLocation;
    }

    public String getPreferedDate() {
        return preferedDate;
    }

    public void setPreferedDate(String preferedDate) {
        this.preferedDate = preferedDate;
    }

    public String getPreferedTime() {
        return preferedTime;
    }

    public void setPreferedTime(String preferedTime) {
        this.preferedTime = preferedTime;
    }

    public String getNeededServiceId() {
        return neededServiceId;
    }

    public void setNeededServiceId(String neededServiceId) {
        this.neededServiceId = neededServiceId;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }
}
