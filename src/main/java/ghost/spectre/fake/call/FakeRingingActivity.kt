/*
 * Shows a full-screen, portrait fake incoming call that rings with the device's default ringtone
 * while a GIF plays. Answering swaps the ringing buttons for in-call buttons, starts a call timer
 * and plays a raw sound named by the launching intent. It then schedules the whole process to exit
 * shortly after that sound ends. Two players are kept: mp for the ringtone and mpSound for the
 * answered call; onStop stops both and onDestroy releases both.
 */
package ghost.spectre.fake.call

import android.content.Context
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.telephony.TelephonyManager
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.Chronometer

import com.chartboost.sdk.Chartboost

import kotlinx.android.synthetic.main.activity_fake_ringing.*

import pl.droidsonroids.gif.GifImageView

class FakeRingingActivity : AppCompatActivity() {

    private var mp: MediaPlayer? = null
    /**
     * Player for the answered-call sound. cargarSonido creates it in onCreate before any button
     * can be pressed, and later methods use it with !!, so they rely on it being set.
     */
    private var mpSound: MediaPlayer? = null
    private var networkCarrier: String? = null
    private var handler: Handler? = null
    private val contactNumber = "Momo"
    private val contactName = "Momo"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fake_ringing)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        handler = Handler()

        cargarSonido()

        val telephonyManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Keeps the network operator name that the TelephonyManager reports.
        this.networkCarrier = telephonyManager.getNetworkOperatorName()

        // Plays the device's default ringtone as soon as the screen opens. The answer and reject
        // buttons both stop it. create gives null when the device has no usable ringtone, and the
        // screen then opens silent.
        val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        mp = MediaPlayer.create(applicationContext, notification)
        mp?.start()

        val gifImageView = findViewById<GifImageView>(R.id.gif)
        gifImageView.setImageResource(R.drawable.fhomero_simpson)

        gifImageView.visibility = View.VISIBLE

        val answerCall = findViewById<Button>(R.id.answercall)
        val rejectCall = findViewById<Button>(R.id.rejectcall)

        answerCall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                mp?.stop()

                answerCall.visibility = View.INVISIBLE
                rejectCall.visibility = View.INVISIBLE
                val messageCall = findViewById<Button>(R.id.message)
                messageCall.visibility = View.INVISIBLE

                val alarmCall = findViewById<Button>(R.id.alarm)
                alarmCall.visibility = View.INVISIBLE

                val btnMic = findViewById<Button>(R.id.mic)
                btnMic.visibility = View.VISIBLE

                val btnVoice = findViewById<Button>(R.id.voice)
                btnVoice.visibility = View.VISIBLE

                val btnTeclado = findViewById<Button>(R.id.keyboard)
                btnTeclado.visibility = View.VISIBLE

                val btnMas = findViewById<Button>(R.id.plus)
                btnMas.visibility = View.VISIBLE


                val mouth = findViewById<GifImageView>(R.id.gif)
                mouth.visibility = View.INVISIBLE

                // tiempo and tiempoLlamada below are the same Chronometer. Setting base to the
                // current elapsedRealtime makes it count from zero, and the plain "%s" format
                // shows only the elapsed time.
                val tiempo = findViewById<Chronometer>(R.id.tiempoLlamada)
                tiempo.visibility = View.VISIBLE

                tiempoLlamada.base = SystemClock.elapsedRealtime()
                tiempoLlamada.format = "%s"
                tiempoLlamada.start()

                // playSonido also schedules the process exit, so the answered call ends on its own
                // after the sound.
                playSonido()
            }
        })

        rejectCall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mp?.stop()
                goToMain()

            }
        })

    }

    fun goToMain() {
        finish()
    }

    override fun onStop() {
        mp?.stop()
        mp?.pause()
        mpSound!!.pause()
        mpSound!!.stop()
        super.onStop()
    }

    /**
     * Runs when the user comes back after the screen was stopped, for example from the home
     * screen. The activity finishes instead of showing the old call again.
     */
    override fun onRestart() {
        super.onRestart()
        goToMain()

    }

    fun cargarSonido() {

        val strNombreSound: String = intent.getStringExtra("nombreSound")

        try {
            mpSound!!.release()
        } catch (e: NullPointerException) {
            // no previous player to release
        } finally {
            mpSound = null
            val srcNombreSound = "@raw/$strNombreSound"
            val resIDNombreSound = getResources().getIdentifier(srcNombreSound, null, getPackageName())
            mpSound = MediaPlayer.create(this, resIDNombreSound)
        }

    }

    fun playSonido() {
        mpSound!!.start()
        chutarFull(mpSound!!.duration + 300)
    }

    override fun onDestroy() {
        mp?.release()
        mpSound?.release()
        super.onDestroy()
    }

    /**
     * Clearing every pending callback first keeps a single exit scheduled. With a 4000 ms sound,
     * playSonido passes 4300, so the process exits 4.3 s after the call is answered.
     */
    fun chutarFull(milisegundos: Int) {

        handler!!.removeCallbacksAndMessages(null)
        handler!!.postDelayed(object : Runnable {
            override fun run() {
                cerrarApp()
            }
        }, milisegundos.toLong())

    }

    override fun onBackPressed() {
        mpSound!!.stop()
        // When Chartboost.onBackPressed returns true, the press counts as handled and the activity
        // stays open. Otherwise super.onBackPressed finishes the activity, and goToMain calls
        // finish again.
        if (Chartboost.onBackPressed())
            return
        else
            super.onBackPressed()
        goToMain()
    }

    fun cerrarApp(){
       // System.exit ends the whole process, not just this activity.
       System.exit(0)
    }



}
