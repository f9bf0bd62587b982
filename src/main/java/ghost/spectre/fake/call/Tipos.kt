package ghost.spectre.fake.call

import com.google.ads.consent.ConsentStatus

/** The ad types that TipoAnuncios stores: the names of the consent statuses. */
object Tipos {
    val PERSONALIZED = ConsentStatus.PERSONALIZED.name
    val NON_PERSONALIZED = ConsentStatus.NON_PERSONALIZED.name
}
