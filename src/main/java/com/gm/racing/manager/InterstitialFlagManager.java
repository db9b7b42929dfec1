/*
 * Static flag that blocks interstitial ads for a cooldown after one is shown. AdInterstitialShowed
 * clears canshowAds and posts a delayed task on the calling thread's looper that sets the flag
 * back. The caller's thread must therefore have a Looper.
 */
package com.gm.racing.manager;

import android.content.Context;
import android.os.Handler;

import com.gm.racing.remoteconfig.parser.ConfigParserF1;

public class InterstitialFlagManager {

    public static boolean canshowAds = true;
    /**
     * Cached delay in milliseconds; 0 means not yet loaded from config.
     */
    private static Integer time = 0;

    public static void AdInterstitialShowed(Context context){
        canshowAds = false;
        final Handler handler = new Handler();

        try {
            if(time == 0){
                ConfigParserF1 configParser = ConfigParserF1.sharedConfigParserF1();
                // The config value is in seconds: 45 becomes 45000 ms, and 0 or any exception
                // falls back to 30000.
                time = configParser.getTimeBetweenAds() * 1000;
                if(time == 0){
                    time = 30000;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            time = 30000;
            manageFlag(handler);
        }

        manageFlag(handler);

    }

    private static void manageFlag(Handler handler){
        handler.postDelayed(new Runnable() {
            public void run() {
                canshowAds = true;
            }
        }, time);
    }
}
