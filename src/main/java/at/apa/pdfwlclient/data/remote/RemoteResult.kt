package at.apa.pdfwlclient.data.remote

/** The result of a backend call (safeApiCall): the answer, or the exception it ended with. */
sealed class RemoteResult<out T> {
    data class Success<out T>(val value: T) : RemoteResult<T>() {
        val data: T get() = value
        fun value(): T = value
    }

    data class Failure(val exception: Throwable) : RemoteResult<Nothing>() {
        val error: Throwable get() = exception
        fun error(): Throwable = exception
        fun exception(): Throwable = exception
    }
}
