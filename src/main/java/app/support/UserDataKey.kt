/*
 * Lists the user-data fields the app can request, each with its filter key for the user data API,
 * and turns a string-array resource into the subset of fields to request.
 */
package app.support

import android.content.Context

/**
 * @param key Used as include filter key for the user data api
 */
enum class UserDataKey(val key: String) {

    CLIENT_VERSION("clientVersion"),

    DEVICE_ID("udid"),

    ABO_NUMBER("aboNo"),

    DEVICE_TYPE("deviceType"),

    OS_TYPE("os"),

    DEVICE_LOCALE("deviceLocale"),

    FREE_DAYS_EXPIRE_TIME("freedaysExpiredTime"),

    REGION("region"),

    TOKEN_SSO("tokenSSO"),

    LOGGED_IN("loggedIn");

    companion object {
        val allKeys = values().toList()
        fun getAll(): List<UserDataKey> {
            return allKeys
        }

        fun parseKeys(context: Context, keysResArrayId: Int): List<UserDataKey> {
            val configValues = context.resources.getStringArray(keysResArrayId)
            if (configValues.isEmpty()) {
                return emptyList()
            }

            val firstValue = configValues.first()
            // Only the first entry is checked for ALL: ["ALL","udid"] yields every key, while
            // ["udid","ALL"] yields just DEVICE_ID.
            if(firstValue == "ALL") {
                return getAll()
            }

            val keys = mutableListOf<UserDataKey>()
            // Results follow enum order, and unknown or repeated strings add nothing, e.g.
            // ["region","udid","udid"] gives DEVICE_ID, REGION.
            for (key in values()) {
                if(configValues.contains(key.key)) {
                    keys.add(key)
                }
            }

            return keys
        }
    }
}
