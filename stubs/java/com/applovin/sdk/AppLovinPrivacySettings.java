// Stand-in for the AppLovin SDK (an ad service, not resolvable here): logs what it is told.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.i("AppLovinSdk", "user consent: " + hasUserConsent);
    }
}
