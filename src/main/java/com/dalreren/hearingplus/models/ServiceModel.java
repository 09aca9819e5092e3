/*
 * Holds one service's id, name, description and image value, all as strings. It is Serializable,
 * so IntentController can carry it as an intent extra.
 */
package com.dalreren.hearingplus.models;

import java.io.Serializable;

public class ServiceModel implements Serializable {
    private String service_id,service_name,service_des,services_img;

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_des() {
        return service_des;
    }

    public void setService_des(String service_des) {
        this.service_des = service_des;
    }

    /**
     * The image value can be set, but this class offers no getter for it.
     */
    public void setServices_img(String services_img) {
        this.services_img = services_img;
    }
}
