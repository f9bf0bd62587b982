// Stand-in for the AdMob mediation adapter (an ad service): only names the network extras' owner.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
