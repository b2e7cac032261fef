/*
 * Static fields that any class reads and writes, with no locking. Their values last only while the
 * process lives.
 */
package com.dranodex.utils;

import com.dranodex.item.ItemAbout;
import com.dranodex.model.Song;
import com.dranodex.model.Song2;
import com.dranodex.model.UserAccount;

import java.util.ArrayList;

/**
 * State shared by the screens, the tasks and the player.
 */
public class AppState {

    /**
     * The API server. It points at this machine, where the stand-in in stubs/server listens.
     */
    public static String SERVER_URL = "http://localhost:8765/api";

    // filled by AppDetailsTask
    public static ItemAbout appDetails;
    /**
     * Until AppDetailsTask runs, these hold Java's defaults: null, false and 0.
     */
    public static String bannerAdId, interstitialAdId, publisherId, packageName;
    public static boolean isBannerAd, isInterstitialAd, downloadEnabled;
    public static int interstitialAdClicks;

    // filled by LoginTask2
    public static UserAccount itemUser;

    /**
     * Starts true, and searchQuery starts as an empty string rather than null.
     */
    public static boolean queueEnabled = true;
    public static String searchQuery = "";

    /**
     * PlayerService plays playList.get(playPos), so playPos must stay within playList's range
     * whenever a play action is sent.
     */
    public static ArrayList<Song2> playList = new ArrayList<>();
    public static int playPos;
    public static String playCategory = "";
    public static boolean isNewPlayList, isOnline, isPlayClicked;

    /**
     * The queue holds Song, not Song2 like playList, and queuePosition indexes into it.
     */
    public static ArrayList<Song> queue = new ArrayList<>();
    public static int queuePosition;
}
