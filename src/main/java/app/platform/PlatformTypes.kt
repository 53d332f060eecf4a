package app.platform

/** The map MapsKt.createMap hands out: string keys and values. */
class StringMap : HashMap<String, String>()

/** Told of changes to a KeyValueStore. */
interface KeyValueListener

/** Padding of an element: none for clickable ones, the default for others (PaddingsKt). */
sealed interface Paddings

class ZeroPadding : Paddings

class DefaultPadding : Paddings
