/*
 * Collects ad consent, then asks for fine location, and then opens SplashScreen. consentSDK asks
 * the consent library for the user's status and, depending on location and status, either shows
 * the form or goes straight to chutarPermisos. When the form closes, the chosen status is stored
 * through TipoAnuncios before the app moves on. If the consent update fails, the form is shown; if
 * the form fails, the app goes straight to permissions. Every path through chutarPermisos ends in
 * goToSplash, which finishes this activity.
 */
package ghost.spectre.fake.call

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import android.widget.Toast

import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import java.net.MalformedURLException
import java.net.URL

class PermisionActivity : AppCompatActivity() {

    private lateinit var tipoAnuncios: TipoAnuncios
    /**
     * Assigned in consentForm before form.load() is called, so the loaded callback that calls
     * form.show() finds it set.
     */
    lateinit var form: ConsentForm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fake_call)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        consentSDK()

    }

    fun consentSDK() {

        tipoAnuncios = TipoAnuncios(this)

        val consentInformation = ConsentInformation.getInstance(baseContext)
        // The publisher id comes from TipoAnuncios, which later also receives the chosen consent
        // status.
        val publisherIds = arrayOf(tipoAnuncios.publisherIds)
        consentInformation.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                // The update stores the location. When the device is known to be outside the
                // EEA, consent is skipped and the app goes straight to the permission step.
                // Otherwise only UNKNOWN or NON_PERSONALIZED shows the form; any other status
                // goes straight to permissions.
                if (!consentInformation.isRequestLocationInEeaOrUnknown()){
                    chutarPermisos()
                } else if (consentStatus == ConsentStatus.UNKNOWN || consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    consentForm()
                } else {
                    chutarPermisos()
                }
            }

            // When the status can't be fetched, the form is shown instead of assuming any consent.
            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                consentForm()
            }

        })
    }

    fun consentForm(){
        // If the privacy URL string is malformed, the exception is ignored and the builder gets
        // null.
        var privacyUrl: URL? = null
        try {
            privacyUrl = URL(getString(R.string.url_privacidad))
        } catch (e: MalformedURLException) {
        }

        // The form offers personalized, non-personalized and ad-free choices. Loading happens
        // asynchronously, and show is called only from onConsentFormLoaded.
        form = ConsentForm.Builder(this, privacyUrl).withListener(object : ConsentFormListener() {
            override fun onConsentFormLoaded() {
                form.show()
            }

            override fun onConsentFormOpened() {
            }

            override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean?) {
                // Passes to consentFormClosed below; the !! requires the library to supply
                // a non-null flag.
                consentFormClosed(consentStatus, userPrefersAdFree!!)
            }

            override fun onConsentFormError(errorDescription: String) {
                // A form error does not stop the flow: after the toast and a log line, the
                // permission step still runs.
                Toast.makeText(baseContext, "Error, contacta con nosotros", Toast.LENGTH_SHORT).show()
                println("El error uapo es: $errorDescription")
                chutarPermisos()
            }

            fun consentFormClosed(
                    consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {

                // Stores the status name, such as "PERSONALIZED" or "NON_PERSONALIZED", through
                // TipoAnuncios.
                tipoAnuncios.setTypeAds(consentStatus.name)

                chutarPermisos()

            }
        })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build()
        form.load()
    }

    fun chutarPermisos() {
        // Runtime permission prompts exist only from API 23 (M). On older versions the permission
        // is granted at install time, so the app moves on directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .withListener(object : PermissionListener {
                        // Granting and denying both lead to the splash screen, so the answer does
                        // not change where the app goes next.
                        override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                            goToSplash()
                        }

                        override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                            goToSplash()

                        }

                        override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                            // Continues the request without showing an explanation first, so the
                            // system dialog appears again.
                            token!!.continuePermissionRequest();

                        }
                    }).check()
        }else{
            goToSplash()
        }
    }

    fun goToSplash(){
        // finish removes this activity, so pressing Back on the splash screen does not return to
        // the consent step.
        startActivity(Intent(baseContext, SplashScreen::class.java))
        finish()
    }
}
