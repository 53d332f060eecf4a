package callbacks

/** Takes a yes/no answer (app.koin.Channel.open). */
fun interface BooleanCallback {
    fun invoke(value: Boolean)
}
