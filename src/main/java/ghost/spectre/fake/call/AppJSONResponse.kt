package ghost.spectre.fake.call

/** The other apps to list: each one's name and its store link. */
class AppJSONResponse(val ey: List<Aplicacion>)

class Aplicacion(val nombre: String, val url: String)
