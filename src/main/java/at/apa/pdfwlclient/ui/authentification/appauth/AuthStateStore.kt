/*
 * Keeps one AppAuth AuthState, stored as JSON in private SharedPreferences and cached in memory.
 * The state getter loads it lazily from storage on first use, and compareAndSet makes threads that
 * race on that first load share one instance. Both update methods change the cached state in place
 * with an AppAuth response, then hand it to replaceState. replaceState commits synchronously
 * before swapping the cache, so a failed write throws and the cache is left unchanged. getInstance
 * holds the store only weakly and builds a new one from the application context once the old one
 * has been collected.
 */
package at.apa.pdfwlclient.ui.authentification.appauth

import android.content.Context
import android.content.SharedPreferences
import logging.Logger
import app.support.logInfo
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse
import org.json.JSONException
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class AuthStateStore private constructor(
    context: Context
) {
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "AuthState",
        Context.MODE_PRIVATE
    )

    private val stateLock: ReentrantLock = ReentrantLock()
    private val stateRef: AtomicReference<AuthState?> = AtomicReference(null)

    /**
     * Returns a new, empty AuthState when no entry exists or the stored JSON cannot be parsed, so
     * callers always get a usable state and a corrupt entry is dropped instead of failing.
     */
    private fun readState(): AuthState {
        Logger.verbose("OAuth -> readState")
        stateLock.withLock {
            val currentState = prefs.getString(KEY_STATE, null)
            if (currentState == null) {
                return AuthState()
            }
            return try {
                AuthState.jsonDeserialize(currentState)
            } catch (ex: JSONException) {
                Logger.warn("OAuth -> Failed to deserialize stored auth state - discarding")
                AuthState()
            }
        }
    }

    /**
     * A null state removes the key. commit() writes synchronously, and check turns a false result
     * into an IllegalStateException.
     */
    private fun writeState(state: AuthState?) {
        Logger.verbose("OAuth -> writeState")
        stateLock.withLock {
            val prefsEditor = prefs.edit()
            if (state == null) {
                prefsEditor.remove(KEY_STATE)
            } else {
                prefsEditor.putString(KEY_STATE, state.jsonSerializeString())
            }
            check(prefsEditor.commit()) { "Failed to write state to shared prefs" }
        }
    }

    // Access the current AuthState instance
    val state: AuthState
        get() {
            // Once the state has been loaded, later calls return it here without taking the lock.
            var currentRef: AuthState? = stateRef.get()
            if (currentRef != null) {
                return currentRef
            }
            currentRef = readState()
            // If another thread filled the cache between the read and this CAS, its instance wins
            // and this freshly read one is dropped, so all callers keep working on one object.
            return if (stateRef.compareAndSet(null, currentRef)) {
                currentRef
            } else {
                stateRef.get()!!
            }
        }

    // Replaces the current AuthState instance
    fun replaceState(state: AuthState): AuthState {
        Logger.logInfo("OAuth -> replace -> $state")
        // Storage is written before the cache is updated. If commit fails, writeState throws and
        // the cached instance stays as it was.
        writeState(state)
        stateRef.set(state)
        return state
    }

    // Updates the current AuthState instance after an authorization response has been received
    fun updateAfterAuthorization(
        response: AuthorizationResponse?,
        exception: AuthorizationException?
    ): AuthState {
        Logger.logInfo("OAuth -> updateAfterAuthorization response=$response, ex=$exception")
        // Changes the shared cached object in place. replaceState then persists it and sets that
        // same object back into the cache.
        val current: AuthState = state
        current.update(response, exception)
        return replaceState(current)
    }

    // Updates the current AuthState instance after a token response has been received
    fun updateAfterTokenResponse(
        response: TokenResponse?,
        exception: AuthorizationException?
    ): AuthState {
        Logger.logInfo("OAuth -> updateAfterTokenResponse response=$response, ex=$exception")
        val current: AuthState = state
        current.update(response, exception)
        return replaceState(current)
    }

    companion object {
        private const val KEY_STATE = "state"

        private val instanceRef: AtomicReference<WeakReference<AuthStateStore?>> = AtomicReference(
            WeakReference(null)
        )

        /**
         * Because only a weak reference is held, a call made after the old store has been
         * collected builds a new one, which reads storage again on its first state access.
         */
        fun getInstance(context: Context): AuthStateStore {
            var currentRef: WeakReference<AuthStateStore?> = instanceRef.get()
            var current: AuthStateStore? = currentRef.get()
            if (current == null) {
                val appContext: Context = context.getApplicationContext()
                current = AuthStateStore(appContext)
                instanceRef.set(WeakReference<AuthStateStore?>(current))
            }
            return current
        }
    }
}
