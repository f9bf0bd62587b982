package ghost.spectre.fake.call;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The AdMob ids and the ad type, the consent status name chosen in the consent form, which is
 * kept in SharedPreferences.
 */
public class TipoAnuncios {

    // Google's published sample ids, which only serve test ads.
    private final String publisherIds = "pub-3940256099942544";
    private final String app = "ca-app-pub-3940256099942544~3347511713";
    private final String banner = "ca-app-pub-3940256099942544/6300978111";

    private final SharedPreferences preferencias;

    public TipoAnuncios(Context context) {
        preferencias = context.getSharedPreferences("anuncios", Context.MODE_PRIVATE);
    }

    public String getTypeAds() {
        return preferencias.getString("typeAds", "");
    }

    public void setTypeAds(String typeAds) {
        preferencias.edit().putString("typeAds", typeAds).apply();
    }

    public String getPublisherIds() {
        return publisherIds;
    }

    public String getApp() {
        return app;
    }

    public String getBanner() {
        return banner;
    }
}
