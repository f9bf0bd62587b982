// Stand-in for the Chartboost SDK (an ad service, not served): no ad ever shows, so Back is never taken.
package com.chartboost.sdk;

public class Chartboost {
    public static boolean onBackPressed() {
        return false;
    }
}
