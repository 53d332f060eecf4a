/*
 * Short-named wrappers over Okio's blackhole sink and buffering extensions.
 */
package okio

fun a(): Sink {
    return blackholeSink()
}

fun Sink.b(): BufferedSink {
    return buffer()
}

fun Source.c(): BufferedSource {
    return buffer()
}
