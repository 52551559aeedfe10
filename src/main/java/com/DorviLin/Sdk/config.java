package com.DorviLin.Sdk;

/*
 * Ad configuration file. Modify to load different ads
 */
public class config {
    /**The id for the banner ad*/
    public static String banner_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**The id for the full screen ad*/
    public static String interstitial_id = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
}
