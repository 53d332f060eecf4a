package start

import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager

/**
 * The host's part of the device's network (every test takes it, src/test/resources/robolectric.properties): as Android
 * does, a network callback registered (or a network requested) while a network is up hears onAvailable for it, on its
 * handler; Robolectric's own ConnectivityManager only records the callback.
 */
@Implements(ConnectivityManager::class)
class Connectivity : ShadowConnectivityManager() {
    @Implementation
    override fun registerNetworkCallback(request: NetworkRequest, callback: ConnectivityManager.NetworkCallback, handler: Handler?) {
        super.registerNetworkCallback(request, callback, handler)
        (handler ?: Handler(Looper.getMainLooper())).post { if (callback in networkCallbacks) activeNetwork?.let { callback.onAvailable(it) } }
    }
}
