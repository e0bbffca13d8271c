/*
 * Process-wide flag for whether a default network is available, kept current by a single
 * ConnectivityManager callback. isConnected is false until the callback's first onAvailable or a
 * failed registration. registrationState starts true and the first registration flips it to false,
 * so later registerCallback calls do nothing until unregisterCallback succeeds.
 */
package dk.jp.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import java.util.concurrent.atomic.AtomicBoolean

object NetworkConnectivityMonitor {
    private val connectionState = AtomicBoolean(false)
    private val registrationState = AtomicBoolean(true)

    class ConnectivityCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            connectionState.set(true)
        }

        override fun onLost(network: Network) {
            connectionState.set(false)
        }
    }

    private fun getConnectivityManager(context: Context): ConnectivityManager {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * One shared instance, so unregisterCallback removes the same object that was registered.
     */
    private val callback = ConnectivityCallback()

    fun isConnected(): Boolean {
        return connectionState.get()
    }

    fun registerCallback(applicationContext: Context) {
        if (registrationState.compareAndSet(true, false)) {
            try {
                getConnectivityManager(applicationContext).registerDefaultNetworkCallback(callback)
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, "NetworkConnectivityMonitor", e.fillInStackTrace())
                // If registration throws, isConnected reports true regardless of the real network
                // state.
                connectionState.set(true)
            }
        }
    }

    fun unregisterCallback(applicationContext: Context) {
        try {
            getConnectivityManager(applicationContext).unregisterNetworkCallback(callback)
            // Reached only when unregistering did not throw; connectionState keeps its last value.
            registrationState.set(true)
        } catch (e: Exception) {
            JPLog.logException(Firebase.crashlytics, "NetworkConnectivityMonitor", e.fillInStackTrace())
        }
    }
}
