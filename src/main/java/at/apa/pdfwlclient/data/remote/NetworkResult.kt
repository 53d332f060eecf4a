/*
 * Turns suspending API calls into RemoteResult values and merges several results into one outcome.
 * safeApiCall runs one call and maps its exception to a RetrofitException kind, or passes it
 * through. zipNetworkResult runs up to five result-producing blocks at once and then calls either
 * onError or onSuccess. combine joins two results through a transform.
 */
package at.apa.pdfwlclient.data.remote

import app.support.currentCoroutineName
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import timber.log.Timber

suspend fun <T> safeApiCall(
    call: suspend () -> T
): RemoteResult<T> {
    Timber.d("Coroutine call -> handleNetworkResult")

    try {
        return RemoteResult.Success(call())
    } catch (e: Exception) {
        val exception = when (e) {
            is HttpException -> RetrofitException.httpError(
                e.response()?.raw()?.request?.url?.toString(),
                e.response()
            )
            is IOException -> RetrofitException.networkError(e)
            is CancellationException -> {
                // Cancellation is rethrown so the coroutine still cancels instead of reporting a
                // Failure.
                throw e
            }
            is OAuth2ApiException -> {
                // OAuth2ApiException is kept unchanged rather than wrapped.
                e
            }
            else -> RetrofitException.unexpectedError(e)
        }

        val name = currentCoroutineName()
        Timber.e("Coroutine call -> handleNetworkResult error in scope ($name)")
        return RemoteResult.Failure(exception)
    }
}

suspend fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5> zipNetworkResult(
    block1: suspend () -> RemoteResult<T1>,
    block2: suspend () -> RemoteResult<T2>,
    block3: suspend () -> RemoteResult<T3>,
    block4: suspend () -> RemoteResult<T4>,
    block5: (suspend () -> RemoteResult<T5>)?,
    onError: (suspend (Throwable) -> Unit)?,
    onSuccess: suspend (T1, T2, T3, T4, T5?) -> Unit
) = coroutineScope {

    // All blocks start concurrently inside coroutineScope. A null block5 yields a null entry.
    val results = listOf(
        async { block1() },
        async { block2() },
        async { block3() },
        async { block4() },
        async { block5?.invoke() }
    ).awaitAll()

    // The first Failure in block order wins. If blocks 2 and 4 fail, onError gets block 2's
    // exception.
    val error =
        results.mapNotNull { ret -> (ret as? RemoteResult.Failure)?.exception }.firstOrNull()
    if (error != null) {
        // Without onError, the scope returns null and onSuccess is skipped.
        onError?.invoke(error) ?: return@coroutineScope null
    } else {
        // No Failure was found, so the first four entries are taken to be Success. The fifth
        // becomes null if it is absent or not a Success.
        onSuccess(
            (results[0] as RemoteResult.Success<*>).value as T1,
            (results[1] as RemoteResult.Success<*>).value as T2,
            (results[2] as RemoteResult.Success<*>).value as T3,
            (results[3] as RemoteResult.Success<*>).value as T4,
            (results[4] as? RemoteResult.Success<T5?>)?.value,
        )
    }
}

/**
 * Helper function to combine NetworkResults.
 *
 * If both results are Success, transform will be called.
 * If any of the results is Failure, a Failure wrapping the first exception is returned.
 */
fun <T1, T2, R> RemoteResult<T1>.combine(
    other: RemoteResult<T2>,
    transform: (T1, T2) -> RemoteResult<R>
): RemoteResult<R> {

    val errors = mutableListOf<Throwable>()
    if (this is RemoteResult.Failure) {
        errors += this.exception
    }
    if (other is RemoteResult.Failure) {
        errors += other.exception
    }

    if (errors.isEmpty()) {
        return transform(
            (this as RemoteResult.Success).value,
            (other as RemoteResult.Success).value
        )
    }

    // When both fail, only this result's exception is kept, wrapped as the cause of a new
    // Exception.
    return RemoteResult.Failure(Exception(errors.first()))
}
