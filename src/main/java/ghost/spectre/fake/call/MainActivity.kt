/*
 * Schedules a fake incoming call, shows a banner ad, asks for ad consent and lists apps fetched
 * from a server. The user picks a delay and a sound name with two radio groups. The button passes
 * both, with a number from resources, to AlarmManager, which later broadcasts them to
 * FakeCallReceiver. onCreate also starts an asynchronous Retrofit fetch that fills a RecyclerView
 * and, when a network is up, calls banner(), whose failure listener reloads the ad. consentSDK and
 * consentForm write the chosen consent into tipoAnuncios.typeAds, and onRestart uses vengoDeFull
 * to decide whether to stay here or go back to PermisionActivity.
 */
package ghost.spectre.fake.call

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import co.ceryle.radiorealbutton.RadioRealButton
import co.ceryle.radiorealbutton.RadioRealButtonGroup
import co.ceryle.radiorealbutton.RadioRealButtonGroup.OnClickedButtonListener

import com.androidadvance.topsnackbar.TSnackbar
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.chartboost.sdk.Chartboost
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import java.net.MalformedURLException
import java.net.URL
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity() {

    private lateinit var mAdView: AdView
    /**
     * Counts banner reloads after failures. onAdOpened resets it to 0, and onAdFailedToLoad stops
     * reloading once it has passed 30.
     */
    private var contadorBanner = 0
    private lateinit var tipoAnuncios: TipoAnuncios
    private lateinit var api: RestAPI

    private lateinit var radioGroup: RadioRealButtonGroup

    private lateinit var firstOption: RadioRealButton
    private lateinit var secondOption: RadioRealButton
    private lateinit var thirdOption: RadioRealButton

    private lateinit var radioGroupS: RadioRealButtonGroup

    private lateinit var firstOptionS: RadioRealButton
    private lateinit var secondOptionS: RadioRealButton
    private lateinit var thirdOptionS: RadioRealButton

    /**
     * Delay in seconds taken from setTime. -1 means no delay has been picked yet, and the call
     * button refuses to schedule until one is.
     */
    private var timeOption: Int = -1
    /**
     * Sound name taken from setSound. A single space means no sound has been picked, which the
     * call button checks before scheduling.
     */
    private var nomSound: String  =" "

    /**
     * Stays null until setUpAlarm runs, so onRestart can use it to tell whether a call has ever
     * been scheduled.
     */
    private var alarmManager: AlarmManager? = null
    lateinit var consentInformation: ConsentInformation
    lateinit var form: ConsentForm

    /**
     * Set by setUpAlarm. When it is false, onRestart leaves this screen for PermisionActivity.
     */
    var vengoDeFull = false



    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        //Quito la barra del movil
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)


        tipoAnuncios = TipoAnuncios(this)
        // This must be assigned before getApps runs, because the response callback passes
        // consentInformation to BotonesAdapter. Reading it unassigned would throw
        // UninitializedPropertyAccessException.
        consentInformation = ConsentInformation.getInstance(baseContext)




        api = RestAPI(this)
        getApps()

        // AppLovin is started, with consent marked as given, only when the stored ad type equals
        // Tipos.PERSONALIZED.
        if(tipoAnuncios.typeAds==Tipos.PERSONALIZED) {
            println("personalizado")
            AppLovinSdk.initializeSdk(this)
            AppLovinPrivacySettings.setHasUserConsent(true, this)
        }
        // With no active network, no banner is built and mAdView stays unassigned.
        if(isOnlineNet(this@MainActivity)) {
            banner()
        }

            ////RadioButton
            radioGroup = findViewById(R.id.radioGroup1)
            firstOption = findViewById(R.id.radio0)
            secondOption = findViewById(R.id.radio1)
            thirdOption = findViewById(R.id.radio2)

            radioGroupS = findViewById(R.id.radioGroup2)
            firstOptionS = findViewById(R.id.radioa)
            secondOptionS = findViewById(R.id.radiob)
            thirdOptionS = findViewById(R.id.radioc)

            // The listeners only store the picks in timeOption and nomSound. Nothing is scheduled
            // until the call button is pressed.
            controladorRadioGroup()
            controladorRadioSonido()



            val fakeCallsB : Button = findViewById(R.id.fakecalls)
            fakeCallsB.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    // A sound can be picked without a time and the reverse, so both sentinels are
                    // checked, time first.
                    if(timeOption==-1){
                        Toast.makeText(this@MainActivity,"You must select a time",Toast.LENGTH_SHORT).show()

                    }else if(nomSound==" "){
                        Toast.makeText(this@MainActivity,"You must select a Sound",Toast.LENGTH_SHORT).show()
                    }else {
                        //Incrementa el tiempo
                        val calendar = Calendar.getInstance()
                        calendar.setTimeInMillis(System.currentTimeMillis())
                        // Example: picking position 1 gives timeOption 30, so the trigger time is
                        // the current wall-clock time plus 30 seconds, in milliseconds.
                        calendar.add(Calendar.SECOND, timeOption)
                        val nuevoTiempo: Long = calendar.getTimeInMillis()
                        println("El tiempo es: " + nuevoTiempo)

                        setUpAlarm(nuevoTiempo, getString(R.string.phonemumber), nomSound)
                        callSnackBar()
                    }
                }

            })
        }


    private fun controladorRadioGroup() {
        radioGroup.setOnClickedButtonListener(object : OnClickedButtonListener {
            override fun onClickedButton(button: RadioRealButton, position: Int) {
                // Converts the tapped position into seconds through setTime.
                timeOption=setTime(position)
            }
        })
    }

    private fun controladorRadioSonido() {
        radioGroupS.setOnClickedButtonListener(object : OnClickedButtonListener {
            override fun onClickedButton(button: RadioRealButton, position: Int) {
                nomSound=setSound(position)
            }
        })
    }

    /**
     * Maps positions 0, 1 and 2 to sound1, sound2 and sound3. Any other position also gives
     * sound3, so the result is never the single-space sentinel.
     */
    fun setSound(pos: Int): String{
        when (pos) {
            0 -> return "sound1"
            1 -> return "sound2"
            2 -> return "sound3"
            else -> {
                return "sound3"
            }
        }
    }

    /**
     * Maps positions 0, 1 and 2 to 10, 30 and 60 seconds. Any other position gives 0, which passes
     * the -1 check and would schedule the call for the current moment.
     */
    fun setTime(pos: Int): Int{
        when (pos) {
            0 -> return 10
            1 -> return 30
            2 -> return 60
            else -> {
              return 0
            }
        }
    }

    /**
     * The number and sound name travel as the FAKENUMBER and NOMBRESOUND extras, and the receiver
     * reads them under those keys.
     */
    fun setUpAlarm(selectedTimeInMilliseconds: Long, fakeNumber: String, nombreSound: String) {
        //Instantiate Alarm Manager
        alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        //Send the Number fakeNumber to the BroadcastReceiver. Also send the nombreSound
        val fakecall = Intent(this, FakeCallReceiver::class.java)
        println(nomSound)
        println(nombreSound)
        fakecall.putExtra("FAKENUMBER", fakeNumber)
        fakecall.putExtra("NOMBRESOUND", nombreSound)
        // The request code is always 0 and FLAG_CANCEL_CURRENT is used, so scheduling again
        // cancels the earlier PendingIntent. Only the newest call is delivered.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, fakecall, PendingIntent.FLAG_CANCEL_CURRENT)
        //Set Alarm
        alarmManager!!.set(AlarmManager.RTC_WAKEUP, selectedTimeInMilliseconds, pendingIntent)
        // Marks that leaving the app now is expected, so the next onRestart keeps this screen.
        vengoDeFull = true

    }

    fun callSnackBar(){
        val snackbar = TSnackbar
                .make(findViewById(android.R.id.content), "CALL YOU IN " + timeOption + " SEC ", TSnackbar.LENGTH_LONG)
        snackbar.setIconLeft(R.drawable.ic_phone_in_talk_white_48dp, 24f)
        val snackbarView = snackbar.view
        val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(Color.WHITE)
        textView.setTypeface(Typeface.DEFAULT_BOLD)
        // textAlignment exists only from API 17 (JELLY_BEAN_MR1). Gravity is set on every version
        // so that older devices also center the text.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
        textView.gravity = Gravity.CENTER_HORIZONTAL
        snackbar.show()
    }





    /**
     * Attaches the retry listener to whichever AdView mAdView currently holds. banner() calls it
     * right after cargarPubli, so each new AdView gets the listener.
     */
    fun comprobarPubli(){
        mAdView.adListener = object : AdListener() {

            override fun onAdOpened() {
                contadorBanner = 0
            }



            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
                if(isOnlineNet(baseContext) && contadorBanner<=30){
                    contadorBanner++
                        // banner() also puts this listener on the new AdView, so it retries too.
                        banner()
                    System.out.println("Vuelvo a cargar")
                 }

            }


            override fun onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            override fun onAdClosed() {

                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
            public override fun onAdLoaded() {

            }




        }

    }



    fun cargarPubli(){
        // Recreates TipoAnuncios and refetches ConsentInformation on every load, so a retry reads
        // the current values and not the ones from onCreate.
        tipoAnuncios = TipoAnuncios(this)
        consentInformation = ConsentInformation.getInstance(baseContext)
      MobileAds.initialize(this@MainActivity,tipoAnuncios.app)


           var adRequest: AdRequest? = null
          // Both branches add the same test device ids. Only the non-personalized branch adds the
          // npa=1 network extra, which asks AdMob for non-personalized ads.
          if (tipoAnuncios.typeAds == Tipos.NON_PERSONALIZED) {
              System.out.println("no soy personalizado")
              val extras = Bundle()
              extras.putString("npa", "1")
              adRequest = AdRequest.Builder().addTestDevice("0BAAFAF8318DDEE3FE66FC1E3D879C8D").
                      addTestDevice("2C168CFCD42B6E7745D9F0BA2AE21ECA").
                      addTestDevice("0C10C00130EB671F285E0110B3F92793").
                      addTestDevice("439C71BFFA4A0487F62D0EEABED78144").
                      addTestDevice("439C71BFFA4A0487F62D0EEABED78144").
                      addTestDevice("0C839C020D47F59B7007DE53B76E1CBB").
                      addTestDevice("3BE584F352556DFD3B93C04EE716E9B9").
                      addTestDevice("3927AB3323A8FB04294CB5896A09CE4B").
                      addTestDevice("1F50B4A95146B675BD54A9AD89D4A938").
                      addTestDevice("094F39325946E5E9CC42C859AA924466").
                      addTestDevice("AE6D8B83F81F263AF03FDBDD22C9B7B0").
                      addTestDevice("0C839C020D47F59B7007DE53B76E1CBB").
                      addTestDevice("439C71BFFA4A0487F62D0EEABED78144").
                      addTestDevice("3BE584F352556DFD3B93C04EE716E9B9").
                      addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
          } else {
              System.out.println("soy personalizado")
              adRequest = AdRequest.Builder().addTestDevice("0BAAFAF8318DDEE3FE66FC1E3D879C8D").
                      addTestDevice("2C168CFCD42B6E7745D9F0BA2AE21ECA").
                      addTestDevice("0C10C00130EB671F285E0110B3F92793").
                      addTestDevice("439C71BFFA4A0487F62D0EEABED78144").
                      addTestDevice("439C71BFFA4A0487F62D0EEABED78144").
                      addTestDevice("0C839C020D47F59B7007DE53B76E1CBB").
                      addTestDevice("3BE584F352556DFD3B93C04EE716E9B9").
                      addTestDevice("3927AB3323A8FB04294CB5896A09CE4B").
                      addTestDevice("1F50B4A95146B675BD54A9AD89D4A938").
                      addTestDevice("094F39325946E5E9CC42C859AA924466").
                      addTestDevice("AE6D8B83F81F263AF03FDBDD22C9B7B0").
                      addTestDevice("0C839C020D47F59B7007DE53B76E1CBB").
                      addTestDevice("439C71BFFA4A0487F62D0EEABED78144").
                      addTestDevice("3BE584F352556DFD3B93C04EE716E9B9").
                      build()

          }
        // A retry replaces the views of the load that failed.
        val contenedor = findViewById<RelativeLayout>(R.id.ad_view)
        contenedor.removeAllViews()
        mAdView = AdView(baseContext)
        mAdView.adSize = AdSize.BANNER
        mAdView.adUnitId = tipoAnuncios.banner
        contenedor.addView(mAdView)
        mAdView = AdView(baseContext)
        mAdView.adSize = AdSize.BANNER
        mAdView.adUnitId = tipoAnuncios.banner
        contenedor.addView(mAdView)
        // Loading is asynchronous. The result reaches the listener that banner() attaches right
        // after this call returns.
        mAdView.loadAd(adRequest)
    }


    /**
     * The order matters: cargarPubli creates the AdView that comprobarPubli then attaches the
     * listener to.
     */
    fun banner() {
        cargarPubli()
        comprobarPubli()
          }


    /**
     * Takes a View so it can be used as a layout click handler. It only starts the consent flow.
     */
    fun consentTocoOus(view: View){
        consentSDK()
    }

    public override fun onRestart() {
        super.onRestart()
        // Once setUpAlarm has run, alarmManager is non-null, so the flag is set back to true and
        // later restarts also stay here. Without a scheduled call, returning to the activity goes
        // to PermisionActivity.
        if (vengoDeFull) {
            vengoDeFull = false
            if (alarmManager != null) {
                vengoDeFull = true
            }
        } else {
            goToSplash()
        }
    }

    ////Aqui continua el codigo de lo de dar el consentimiento
    fun consentSDK() {
        tipoAnuncios = TipoAnuncios(this@MainActivity)
        // This is a local instance, separate from the consentInformation field. Its location flag
        // is the one read in the callback below.
        val consentInformation = ConsentInformation.getInstance(baseContext)
        val publisherIds = arrayOf(tipoAnuncios.publisherIds)
        consentInformation.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                // The update stores the location. The consent form is requested only when it is
                // in the EEA or unknown. Elsewhere nothing is shown.
                if (!consentInformation.isRequestLocationInEeaOrUnknown) {
                    println("No estás en Europa menos mal")

                }else{
                    println("Estas en europa")
                    consentForm();
                }
            }

            // If the consent status cannot be fetched, only a toast is shown and no form is
            // requested.
            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                Toast.makeText(baseContext,"Erroe inesperado, contacta con nosotros",Toast.LENGTH_SHORT).show()
            }
        })

    }

    fun consentForm(){


        var privacyUrl: URL? = null
            try {
                privacyUrl = URL(getString(R.string.url_privacy))
            }  catch (e: MalformedURLException) {
            e.printStackTrace()
            }
        // The form is assigned before load() runs, so form is already set when onConsentFormLoaded
        // calls show().
        form = ConsentForm.Builder(this@MainActivity, privacyUrl)
                .withListener(object : ConsentFormListener() {
                    override fun onConsentFormLoaded() {
                        form.show()
                    }

                    override fun onConsentFormOpened() {
                        println("Se ha abierto")
                    }

                    override fun onConsentFormClosed(
                            consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
                        println("El estado ahora es: "+consentStatus)
                        println("¿El usuario prefiere pagar?: "+userPrefersAdFree)
                        println("Antes: "+tipoAnuncios.typeAds)
                        // Stores the status name, for example PERSONALIZED or NON_PERSONALIZED, as
                        // typeAds. onCreate and cargarPubli compare this value with the Tipos
                        // constants. Already loaded ads are not rebuilt here, which is why the
                        // toast asks for a restart.
                        tipoAnuncios.typeAds=consentStatus.name
                        println("Después: "+tipoAnuncios.typeAds)
                        Toast.makeText(baseContext,"Reinicia la apliación para aplicar los cambios.",Toast.LENGTH_SHORT).show()
                    }

                    override fun onConsentFormError(errorDescription: String) {
                        println("El error es: "+errorDescription)
                        Toast.makeText(baseContext,"Erro inesperado, contacta con nosotros",Toast.LENGTH_SHORT).show()
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build()

        // Loading is asynchronous. Showing happens only from onConsentFormLoaded.
        form.load()
    }

    fun isOnlineNet(context: Context): Boolean {

        // Takes a context parameter so the retry listener can call it with baseContext.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetwork = cm.activeNetworkInfo
        // activeNetworkInfo is null when there is no network, so the null check comes first. Both
        // available and connected must hold.
        return activeNetwork != null && activeNetwork.isAvailable && activeNetwork.isConnected

    }

    fun abrirMenuDesplegable(v: View){
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START)
    }

    fun getApps() {
        api.getApps().enqueue(object : Callback<AppJSONResponse> {
            // Runs after the request finishes. The list stays empty until a successful response
            // arrives.
            override fun onResponse(call: Call<AppJSONResponse>?, response: Response<AppJSONResponse>?) {

                if (response!!.isSuccessful()) {



                    // ey comes from the response body and is handed, along with the consent
                    // information, to BotonesAdapter, which builds the rows.
                    val aplicaciones = response.body()!!.ey
                    println()
                    val adapter = BotonesAdapter(aplicaciones,baseContext,consentInformation)
                    val layoutManager = LinearLayoutManager(applicationContext)
                    val listView = findViewById<RecyclerView>(R.id.list_view)
                    listView.layoutManager = layoutManager
                    listView.adapter = adapter
                } else {

                    println("Ni puta")
                }
            }

            // A failure is only logged. The list view is left without an adapter.
            override fun onFailure(call: Call<AppJSONResponse>?, t: Throwable?) {

                println("En la vagina no, tirali en el ull enca quesiga"+call.toString()+t!!.localizedMessage+t.cause+t.message+" "+call!!.request().url())
            }
        })
    }

    public override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The back key first closes an open drawer. Next, Chartboost gets a chance to consume it,
        // and only then does the activity handle it normally.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
        } else if (Chartboost.onBackPressed()) {
            return
        } else {
            super.onBackPressed()
        }

    }


    fun compartir(v: View){

            val compartir = Intent(Intent.ACTION_SEND)
            compartir.type = "text/plain"
            // The text combines the app name, a store address built from the package name, and a
            // social account line.
            val descripcion = "Download "+getString(R.string.app_name)+" from Google play. https://play.google.com/store/apps/details?id="+getPackageName()+"\n"+" Follow us on twitter https://twitter.com/ExampleApps"
        compartir.putExtra(Intent.EXTRA_TEXT,descripcion)
            startActivity(Intent.createChooser(compartir, "Share with:"))

    }



    fun goToSplash() {
        val splash = Intent(baseContext, PermisionActivity::class.java)
        startActivity(splash)
        // Finishing this activity means Back from PermisionActivity does not return to this
        // screen.
        finish()
    }



}
