/*
 * Keeps at most one Socket.IO client and republishes its balance_update events as BalanceUpdate
 * values on a shared flow. connectWebSocket first tears down any earlier client, then sends the
 * stored connect.sid cookie, attaches listeners and connects. Each successful connect emits
 * joinUserRoom with the stored user id. joinedRoom is set on that join and cleared on disconnect
 * or teardown.
 */
package com.melnono.flexylik.network

import android.util.Log
import com.melnono.flexylik.data.UserPreferences
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URI
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.json.JSONObject

class WebSocketService(private val userPreferences: UserPreferences) {

    private val TAG = "WebSocketService"
    private var socket: Socket? = null
    private var joinedRoom = false

    // Data class pour les mises à jour de solde
    data class BalanceUpdate(
        val balance: Double,
        val gain: Double,
        val unpaidBalance: Double
    )

    // Flow pour les mises à jour de solde
    private val _balanceUpdates = MutableSharedFlow<BalanceUpdate>()
    val balanceUpdates: SharedFlow<BalanceUpdate> = _balanceUpdates.asSharedFlow()

    fun connectWebSocket() {
        /**
         * The user id is only checked here; without it or a server URL, nothing connects and any
         * existing socket stays as it is.
         */
        userPreferences.getUserId() ?: return
        val serverUrl = userPreferences.getServerUrl() ?: return

        try {
            // Déconnecter l'ancien client si existant
            disconnectWebSocket()

            // Créer les options de connexion Socket.IO
            val opts = IO.Options()

            // Ajouter les cookies d'authentification
            val cookies = userPreferences.getCookies()
            // Only the first stored cookie containing connect.sid is sent; if none matches, no
            // Cookie header is added.
            val cookie = cookies.find { it.contains("connect.sid") }
            if (cookie != null) {
                opts.extraHeaders = mutableMapOf("Cookie" to listOf(cookie))
            }

            // forceNew builds a fresh manager instead of reusing a cached one for the same URL;
            // the timeout is in milliseconds, so 10000 is ten seconds.
            opts.forceNew = true
            opts.reconnection = true
            opts.timeout = 10000

            Log.d(TAG, "Connecting to Socket.IO at: $serverUrl")
            socket = IO.socket(URI.create(serverUrl), opts)

            // Configurer les listeners
            setupSocketListeners()

            // Connexion
            socket?.connect()

        } catch (e: Exception) {
            Log.e(TAG, "Error connecting to WebSocket", e)
        }
    }

    private fun setupSocketListeners() {
        socket?.apply {
            on(Socket.EVENT_CONNECT) {
                Log.d(TAG, "Socket.IO connected")
                // This runs on every connect, including automatic reconnections, so the room is
                // joined again each time.
                joinUserRoom()
            }

            on(Socket.EVENT_DISCONNECT) {
                Log.d(TAG, "Socket.IO disconnected")
                joinedRoom = false
            }

            on(Socket.EVENT_CONNECT_ERROR) { args ->
                Log.e(TAG, "Socket.IO connection error: ${args[0]}")
            }

            on("balance_update") { args ->
                try {
                    // Empty args or a payload that is not a JSONObject throws here and is caught
                    // below; missing keys become 0.0.
                    val data = args[0] as JSONObject
                    val balanceUpdate = BalanceUpdate(
                        balance = data.optDouble("balance", 0.0),
                        gain = data.optDouble("gain", 0.0),
                        unpaidBalance = data.optDouble("unpaidBalance", 0.0)
                    )

                    // Émettre la mise à jour
                    runBlocking {
                        // runBlocking holds the socket callback thread until every current
                        // collector has taken the value; with no collectors, the update is
                        // dropped.
                        _balanceUpdates.emit(balanceUpdate)
                    }

                    Log.d(TAG, "Received balance update: $balanceUpdate")
                } catch (e: Exception) {
                    Log.e(TAG, "Error processing balance update", e)
                }
            }
        }
    }

    private fun joinUserRoom() {
        // The id is read again on each connect, so if it was cleared after connectWebSocket's
        // check, this fallback applies.
        val userId = userPreferences.getUserId() ?: "admin" // Fallback "admin" si userId null
        Log.d(TAG, "Joining user room for: $userId")
        socket?.emit("joinUserRoom", userId)
        joinedRoom = true
    }

    fun disconnectWebSocket() {
        try {
            // Listeners are removed before disconnecting, so this client's disconnect handler does
            // not run.
            socket?.off()
            socket?.disconnect()
            socket = null
            joinedRoom = false
            Log.d(TAG, "WebSocket disconnected")
        } catch (e: Exception) {
            Log.e(TAG, "Error disconnecting WebSocket", e)
        }
    }
}
