package ghost.spectre.fake.call

/** The AdMob ids that TipoAnuncios names. */
class Anuncios(val publisherIds: String, val app: String, val banner: String)
