/*
 * Serializable home item holding a serial number, an int image value and a name. All three are set
 * only by the constructor and read through getters, with no setters.
 */
package com.dalreren.hearingplus.models;

import java.io.Serializable;

public class HomeItemModel implements Serializable {

    private int serialNo,homeItemImage;
    private String homeItemName;

    public HomeItemModel(int serialNo,int homeItemImage,String homeItemName){
        this.serialNo=serialNo;
        this.homeItemImage=homeItemImage;
        this.homeItemName=homeItemName;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public int getHomeItemImage() {
        return homeItemImage;
    }

    public String getHomeItemName() {
        return homeItemName;
    }
}
