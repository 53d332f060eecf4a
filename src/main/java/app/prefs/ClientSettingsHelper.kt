/*
 * Keeps one ClientSettings object in memory and persists it as JSON in a private SharedPreferences
 * file named after the package. The constructor loads it once; saveSettings writes new JSON and
 * then reloads, so settings holds whatever decoding the stored string yields. Missing or
 * undecodable JSON falls back to a default ClientSettings.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import at.apa.pdfwlclient.data.model.api.ClientSettings
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

class ClientSettingsHelper(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences("${context.packageName}_client_settings", Context.MODE_PRIVATE)
    var settings:ClientSettings
        private set

    init {
        this.settings = this.loadSettings()
    }

    private fun loadSettings():ClientSettings {
        Logger.debug("ClientSettingsHelper -> reading client app settings")
        val settingsJson = this.preferences.getString("client_settings",null)

        @Suppress("IMPLICIT_CAST_TO_ANY")
        val settings :ClientSettings = when (settingsJson) {
            null -> {
                Logger.info("ClientSettingsHelper -> client settings string doesn't exist yet")
                ClientSettings()
            }
            else -> try {
                Json.decodeFromString<ClientSettings>(settingsJson)
            } catch (e:Exception) {
                Logger.error(e,"ClientSettingsHelper -> error parsing client settings object: ${e.message}")
                ClientSettings()
            }
        }
        return settings
    }

    fun saveSettings(clientSettings: ClientSettings) {
        val clientSettingsString = Json.encodeToString(clientSettings)

        val editor = this.preferences.edit()
        editor.putString("client_settings",clientSettingsString)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the reload below already reads the new string.
        editor.apply()

        this.settings = this.loadSettings()
        Logger.debug("ClientSettingsHelper -> clientSettings after write: ${this.settings}")
    }

    companion object {
        /** Read by FeedbackMailer.REQUIRED_FLAGS only. */
        const val DEFAULT_SIZE = 2
    }
}
