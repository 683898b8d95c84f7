/*
 * A holder of mutable static settings and state that activities share by direct field access, with
 * no methods of its own. Values set in one screen are read in another; for example,
 * AddYourNewspapers writes SrchG1t just before launching wg1 and copies Pid into each new row.
 */
package com.zalsalor.news.india.tamil.newspaper;

import java.util.ArrayList;

public class Data {
    public static final int AppId = 2;
    static boolean DEBUG = true;
    static String PrefName = "ZalsaLor";
    static String Tag = "PaperApp-Tamil";
    /**
     * Written from the add screen's name field in g1 and on each key press there.
     */
    public static String SrchG1t = "";
    public static String SrchG1d = "";
    static long AdsShowTime = 0, AdsShownTime = 0;
    static int AdsShowTimeInterval = 210000;
    static String Pkg = "";
    static boolean AllowMP3 = true;
    static int BlockPhoto = -1;
    static boolean ImgRemove = false;
    static int SSO = 3;
    static boolean SSD = false;
    /**
     * Stored in the pid column of every row that save_newspaper inserts; it defaults to 0.
     */
    public static int Pid = 0;
    public static int FontZoom = 100;
    public static int UC = 0;
    public static int BUC = 0;
    /**
     * Four distinct consecutive request codes, 20 through 23.
     */
    public static int REQc1 = 20;
    public static int REQc2 = 21;
    public static int REQc3 = 22;
    public static int REQc4 = 23;

    public static int ADT = 1800000;// 30 Min in millis
    public static ArrayList<Integer> intList;
    public static int NetSpeed = 0;
    static boolean SAB = true;
    static boolean SAF1 = true;
    static boolean SAFn = true;
    static int ADC = 0;
    static String TRACKER_ID = "UA-00000000-0", AdUnitB = "ca-app-pub-0000000000000000/1111111111", AdUnitF = "ca-app-pub-0000000000000000/2222222222", AdUnitB2 = "";
    static boolean Notify = true;
    static int NotifyTime = 1430;
    /**
     * Evaluates to 172800.
     */
    static int NotifyTimeRepeat = 24 * 60 * 60 * 2;
    static int SM = -1;
    static int SMA0 = 0;
    static int SMA1 = 3;
    static int SMA2 = 6;
    static int SMA3 = 12;
    static int SMA4 = 16;
    static int SMT = 0;
    public static int DC = 0;
    static int FC = 6;
    static int MSUC = 48;
    static int RUC = 10;
    static int BC = 1;
    static String appUrl = "https://play.google.com/store/apps/details?id=";
    static boolean isFB = true;
}
