/*
 * Retrofit GET calls for the other apps list and the ad ids.
 */
package ghost.spectre.fake.call

import retrofit2.Call
import retrofit2.http.GET

interface Api {

    @GET("apps.json")
    fun getApps(): Call<AppJSONResponse>

    @GET("ads.json")
    fun getAds(): Call<Anuncios>
}
