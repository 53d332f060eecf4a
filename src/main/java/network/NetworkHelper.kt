/*
 * Tracks networks that have internet capability through ConnectivityManager callbacks and
 * publishes ConnectionMonitor states on the main thread. It keeps a map from network handle to
 * transport name. onAvailable and onLost change that map and then start an IO coroutine that runs
 * updateState under a mutex. updateState publishes only when the map turns from empty to non-empty
 * or back, and on the connected edge it pings devicePingUrl to set server reachability.
 * stopObservingNetwork unregisters the callback and resets the map and flag, so a later start
 * publishes a fresh connected event.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.prefs.AppConfig
import events.ConnectionMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger
import java.io.IOException
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.ConcurrentHashMap
import java.net.HttpURLConnection

class NetworkHelper(context: Context, private val assetsHelper: AppConfig) {
    companion object {}

    enum class NetworkType {
        Wifi, Cellular, Unknown
    }

    private val connectivityManager =
        context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
    /**
     * Keys are networkHandle values and values are NetworkType names; the map is written from
     * callbacks and read from IO coroutines and callers on other threads.
     */
    private val networkTypes: MutableMap<Long, String> = ConcurrentHashMap()
    private val mutex = Mutex()
    /**
     * True once a connected event has been published (or is being prepared) and no disconnected
     * event has followed.
     */
    private val eventSent = AtomicBoolean()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // The type is recorded once here and stays in the map until onLost removes it.
            val networkType = getNetworkType(network)
            Logger.debug("NetworkHelper -> onAvailable type: ${networkType}, id: ${network.networkHandle}")
            // Each callback updates the map in callback order and launches its own coroutine.
            // The mutex keeps two updateState calls from interleaving.
            networkTypes[network.networkHandle] = networkType.name
            CoroutineScope(Dispatchers.IO).launch {
                mutex.withLock {
                    updateState()
                }
            }
        }

        override fun onLost(network: Network) {
            // A lost network can report null capabilities, which gives Unknown; the value only
            // feeds the log line.
            val networkType = getNetworkType(network)
            Logger.debug("NetworkHelper -> onLost type: ${networkType}, id: ${network.networkHandle}")
            networkTypes.remove(network.networkHandle)
            CoroutineScope(Dispatchers.IO).launch {
                mutex.withLock {
                    updateState()
                }
            }
        }
    }

    /**
     * Wifi is tested before cellular, so a network with both transports counts as Wifi, and null
     * capabilities give Unknown.
     */
    private fun getNetworkType(network: Network): NetworkType {
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        return when {
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> NetworkType.Wifi
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> NetworkType.Cellular
            else -> NetworkType.Unknown
        }
    }

    // Sends a connection event only when the connected state changes.
    private suspend fun updateState() {
        // Example: wifi then cellular arrive, so the first call sends connected and the second
        // sees eventSent true and sends nothing; losing wifi leaves one entry and sends nothing;
        // losing cellular empties the map and sends disconnected.
        if (networkTypes.isNotEmpty()) {
            if (!eventSent.get()) {
                // The flag is set before the ping, and reachability is checked only on this edge,
                // not again when more networks arrive.
                eventSent.set(true)
                sendConnectionEvent(true, isServerReachable())
            }
        } else if (eventSent.get()) {
            eventSent.set(false)
            sendConnectionEvent(false, false)
        }
    }

    private fun isServerReachable(): Boolean {
        Logger.debug("NetworkHelper -> isServerReachable")
        var isReachable = false
        try {
            // A malformed URL throws MalformedURLException, an IOException, so it falls into the
            // catch and yields false.
            val url = URL(assetsHelper.devicePingUrl)
            with(url.openConnection() as HttpURLConnection) {
                try {
                    // Up to 15 s to connect plus 15 s to read, all while holding the mutex, so
                    // queued updates wait; with redirects off, a 3xx answer counts as unreachable.
                    connectTimeout = 15000
                    readTimeout = 15000
                    useCaches = false
                    instanceFollowRedirects = false
                    // The ping endpoint answers with 204 No Content when reachable
                    isReachable = responseCode == 204
                    if (isReachable) {
                        Logger.debug("NetworkHelper -> isServerReachable: ping successful")
                    }
                } finally {
                    // Runs even when responseCode throws, so the connection is always released.
                    disconnect()
                }
            }
        } catch (e: IOException) {
            Logger.error(e, "NetworkHelper -> isServerReachable: ping error")
        }
        return isReachable
    }

    private suspend fun sendConnectionEvent(isWithInternet: Boolean, isServerReachable: Boolean) {
        withContext(Dispatchers.Main) {
            Logger.info("NetworkHelper - sendConnectionEvent - isWithInternet: $isWithInternet, isServerReachable: $isServerReachable")
            ConnectionMonitor.publish(
                ConnectionMonitor.ConnectionState(
                    isWithInternet = isWithInternet, isServerReachable = isServerReachable
                )
            )
        }
    }

    fun isWifiConnectionAvailable(): Boolean {
        // Compares against the stored name strings, not enum values.
        val isWifiConnectionAvailable = networkTypes.containsValue(NetworkType.Wifi.name)
        Logger.debug("NetworkHelper -> wifiConnectionAvailable: $isWifiConnectionAvailable")
        return isWifiConnectionAvailable
    }

    fun startObservingNetwork() {
        Logger.debug("NetworkHelper -> startObservingNetwork")
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        // One-shot request with a 15 000 ms timeout: if no matching network appears, onUnavailable
        // publishes disconnected; if one appears, this callback unregisters itself.
        connectivityManager.requestNetwork(
            request, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                connectivityManager.unregisterNetworkCallback(this)
            }

            override fun onUnavailable() {
                // eventSent is left untouched here, so a later onAvailable still publishes
                // connected.
                CoroutineScope(Dispatchers.IO).launch {
                    sendConnectionEvent(
                        isWithInternet = false, isServerReachable = false
                    )
                }
            }
        }, 15000
        )
        // This persistent callback is what fills and empties networkTypes.
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    fun stopObservingNetwork() {
        Logger.debug("NetworkHelper -> stopObservingNetwork")
        connectivityManager.unregisterNetworkCallback(networkCallback)
        // No event is published on stop; clearing the map and flag makes the next start begin from
        // the disconnected state.
        networkTypes.clear()
        eventSent.set(false)
    }
}
