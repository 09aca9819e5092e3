/*
 * Holds one recent-activity line, its text and its date, both as plain strings that the list shows
 * unchanged.
 */
package com.dalreren.hearingplus.models;

import java.io.Serializable;

public class RecentactivityModel implements Serializable {
    private String activity,date;

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
