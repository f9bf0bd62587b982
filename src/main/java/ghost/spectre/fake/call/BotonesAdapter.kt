package ghost.spectre.fake.call

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button

import com.google.ads.consent.ConsentInformation

/** One button per app, showing its name; a tap opens its link. */
class BotonesAdapter(private val aplicaciones: List<Aplicacion>, private val context: Context,
                     consentInformation: ConsentInformation) : RecyclerView.Adapter<BotonesAdapter.ViewHolder>() {

    class ViewHolder(val boton: Button) : RecyclerView.ViewHolder(boton)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_boton, parent, false) as Button)
    }

    override fun getItemCount(): Int = aplicaciones.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val aplicacion = aplicaciones[position]
        holder.boton.text = aplicacion.nombre
        holder.boton.setOnClickListener {
            // The context is not an activity, so the link opens in a new task.
            val abrir = Intent(Intent.ACTION_VIEW, Uri.parse(aplicacion.url))
            abrir.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(abrir)
        }
    }
}
