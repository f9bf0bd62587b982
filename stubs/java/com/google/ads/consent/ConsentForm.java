// Stand-in for Google's consent SDK (com.google.ads.consent, a Google service not served here).
// load() reports the form loaded (an error without a privacy URL); show() opens a plain dialog
// with one choice per option asked for, stores the choice and reports the form closed.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private static final String AD_FREE = "Pay for the ad-free version";
    private final Builder options;

    private ConsentForm(Builder options) {
        this.options = options;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (options.privacyUrl == null) {
                options.listener.onConsentFormError("No privacy policy URL");
            } else {
                options.listener.onConsentFormLoaded();
            }
        });
    }

    /**
     * Here the dialog opens even if load() has not reported the form loaded; the consent SDK
     * instead reports an error to the listener and shows nothing.
     */
    public void show() {
        List<String> choices = new ArrayList<>();
        List<ConsentStatus> statuses = new ArrayList<>();
        if (options.personalized) {
            choices.add("Yes, show me relevant ads");
            statuses.add(ConsentStatus.PERSONALIZED);
        }
        if (options.nonPersonalized) {
            choices.add("No, show me ads that are less relevant");
            statuses.add(ConsentStatus.NON_PERSONALIZED);
        }
        if (options.adFree) {
            choices.add(AD_FREE);
            statuses.add(ConsentStatus.UNKNOWN);
        }
        new AlertDialog.Builder(options.context)
                .setTitle("Privacy policy: " + options.privacyUrl)
                .setCancelable(false)
                .setItems(choices.toArray(new String[0]), (dialog, which) -> {
                    ConsentStatus status = statuses.get(which);
                    ConsentInformation.getInstance(options.context).setConsentStatus(status);
                    options.listener.onConsentFormClosed(status, AD_FREE.equals(choices.get(which)));
                })
                .show();
        options.listener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
