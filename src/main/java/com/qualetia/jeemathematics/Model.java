/*
 * Carries one record of ad settings as six strings, each null when its key is missing from the
 * record; isGAds is text too, not a boolean.
 */
package com.qualetia.jeemathematics;

/**
 * One child of the "AdNetwork" node of the Realtime Database. The database client fills the
 * public fields by their keys; the viewers read them through the getters.
 */
public class Model {

    public String gsdkID;
    public String gbannerID;
    public String gfsID;
    public String fbbannerID;
    public String fbfsID;
    public String isGAds;

    /**
     * The mapper builds the instance through this before filling it.
     */
    public Model() {
    }

    public String getGsdkID() {
        return gsdkID;
    }

    public String getGbannerID() {
        return gbannerID;
    }

    public String getGfsID() {
        return gfsID;
    }

    public String getFbbannerID() {
        return fbbannerID;
    }

    public String getFbfsID() {
        return fbfsID;
    }

    public String getIsGAds() {
        return isGAds;
    }
}
