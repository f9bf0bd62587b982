package ghost.spectre.fake.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Receives the alarm set in MainActivity and opens the ringing screen with the chosen sound. */
class FakeCallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val ringing = Intent(context, FakeRingingActivity::class.java)
        ringing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ringing.putExtra("nombreSound", intent.getStringExtra("NOMBRESOUND"))
        context.startActivity(ringing)
    }
}
