/*
 * Wraps a Retrofit client for the app's HTTP API. It returns the app list and the ads as Call
 * objects that callers must execute or enqueue themselves.
 */
package ghost.spectre.fake.call

import android.content.Context

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RestAPI(context: Context) {

    private var api: Api
    private val context: Context

    init  {
        this.context = context

        // Converters are tried in the order they are added, so scalars handles plain String and
        // primitive bodies and Gson parses the JSON models.
        val retrofit = Retrofit.Builder()
                .baseUrl("http://api.example/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        api = retrofit.create(Api::class.java)
    }

    fun getApps(): Call<AppJSONResponse> {
        return api.getApps()
    }
    fun getAds(): Call<Anuncios> {
        return api.getAds()
    }

}
