// Stand-in for Google's consent SDK (com.google.ads.consent, a Google service not served here).
package com.google.ads.consent;

public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
