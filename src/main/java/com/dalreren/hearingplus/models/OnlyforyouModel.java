/*
 * Serializable bean for one offer, holding its id, name, description and image as strings. Each
 * field has a getter and a setter that store the value unchecked, and any field never set reads
 * back as null.
 */
package com.dalreren.hearingplus.models;

import java.io.Serializable;

public class OnlyforyouModel implements Serializable {
    private String Offer_id,Offer_name,Offer_des,Offer_img;

    public String getOffer_id() {
        return Offer_id;
    }

    public void setOffer_id(String offer_id) {
        Offer_id = offer_id;
    }

    public String getOffer_name() {
        return Offer_name;
    }

    public void setOffer_name(String offer_name) {
        Offer_name = offer_name;
    }

    public String getOffer_des() {
        return Offer_des;
    }

    public void setOffer_des(String offer_des) {
        Offer_des = offer_des;
    }

    public String getOffer_img() {
        return Offer_img;
    }

    public void setOffer_img(String offer_img) {
        Offer_img = offer_img;
    }
}
