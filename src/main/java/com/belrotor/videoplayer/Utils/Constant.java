/*
 * Holds the string keys, setting values, server addresses and run-time flags that other classes
 * read through static access, and contains no logic. Fields without final, such as Display_Ads,
 * Ad_Priority and bucketid, are plain shared statics that any class can overwrite for the rest of
 * the process.
 */
package com.belrotor.videoplayer.Utils;

public class Constant {

    public static final String Intent_From = "intent_from";
    /**
     * This has the same text as Album, so an extra stored under either key is read back under the
     * other.
     */
    public static final String INTENT_EXTRA_ALBUM = "album";
    public static final int MY_PERMISSIONS_REQUEST_CODE = 101;
    public static final String Album = "album";
    public static final String Video_Name = "video_namer";
    public static final String Video = "videolist";
    public static final String Video_Path = "video_path";
    public static final String Video_Position = "Position";

    public static String Api = "http://moreapps.example/MoreApp/JT/MoreApps.php?appid=YOUR_APP_ID";
    public static String AdsApi = "http://adsmanager.example/GameWebServices/ManageAds/Services/ManageAds.php?appid=";
    public static String Api_Image = "http://moreapps.example/MoreApp/JT/AllIcons/";
    public static String First_Time = "first_time";

    public static boolean Display_Ads = false;

    /**
     * AdsClass uses this as the divisor that gates interstitials: with random numbers 1 to 9 and a
     * value of 3, only 3, 6 and 9 pass, so one call in three shows an ad, and a value of 0 would
     * make that modulus throw ArithmeticException.
     */
    public static int Ad_Priority = 3;
    public static String Ascending = "ascending";

    public static String Video_Play_Setting = "video_play_setting";
    public static String Video_Play_Resume = "resume_video";
    public static String Video_Play_StartOver = "startfrom_begining";
    public static String Video_Play_Ask = "ask_every_time";

    public static String Video_Replay_Setting = "video_replay_setting";
    public static String Video_Repeat_Once = "video_repeat_once";
    public static String Video_Repeat_All = "video_repeat_all";
    public static String Video_Repeat_None = "video_repeat_none";

    public static String sort_type = "sort_type";
    public static final String sort_by_name = "Name";
    public static final String sort_by_date = "Date";
    public static final String sort_by_size = "Size";

    public static int bucketid = 0;
    public static final String BUCKET_ID = "bucketid";

    public static String Video_List = "video_last";
    public static String Video_Duration = "video_duration";

}
