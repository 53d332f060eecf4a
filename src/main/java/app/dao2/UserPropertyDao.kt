/*
 * Stores user properties as rows of a type tag and a string value, mapping between the tracking
 * UserProperty2 classes and the database UserProperty rows. Writes pass a row built by toRecordOf
 * to upsertUserProperty, and reads map every row back through rowToModel. Both run on the IO
 * dispatcher.
 */
package app.dao2

import logging.Logger
import app.statistics.StatisticDatabase
import app.statistics.UserProperty
import app.tracking.MpsUserProperty
import app.tracking.UserProperty as UserProperty2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserPropertyDao(database: StatisticDatabase) {

    private val database = database.userPropertyQueries

    /**
     * The enum constant names are the tags stored in the database. Renaming a constant makes older
     * rows unreadable, because valueOf would throw on them.
     */
    private enum class PropertyType {
        MPS_UP_REGION,
        MPS_UP_FREE_DAYS_ACTIVE,
        MPS_UP_LOGGED_IN
    }

    suspend fun getAllUserProperties(): List<UserProperty2> {
        return withContext(Dispatchers.IO) {
            Logger.info("UserPropertyDao", "getAllUserProperties()")
            database.selectAllProperties().executeAsList().map { it.rowToModel() }.also {
                Logger.info("UserPropertyDao", "getAllUserProperties() fetched $it")
            }
        }
    }

    suspend fun insertOrUpdate(userProperty: UserProperty2) {
        withContext(Dispatchers.IO) {
            Logger.info("UserPropertyDao", "insertOrUpdate(userProperty: $userProperty)")
            database.upsertUserProperty(userProperty.toRecordOf())
        }
    }

    private fun UserProperty2.getTypeKey(): String {
        // The when has no else branch, so adding a subtype to the property hierarchy needs a new
        // branch here and in toRecordOf before the code compiles.
        return when (this) {
            is MpsUserProperty.FreeDaysActive -> PropertyType.MPS_UP_FREE_DAYS_ACTIVE.name
            is MpsUserProperty.LoggedIn -> PropertyType.MPS_UP_LOGGED_IN.name
            is MpsUserProperty.Region -> PropertyType.MPS_UP_REGION.name
        }
    }

    private fun UserProperty.rowToModel(): UserProperty2 {
        // valueOf throws IllegalArgumentException for a tag not found in PropertyType, which fails
        // the whole getAllUserProperties read.
        return when (PropertyType.valueOf(userPropertyTypeTag)) {
            PropertyType.MPS_UP_REGION -> MpsUserProperty.Region(value_)
            // toBoolean returns true only for "true", ignoring case, so any other stored text,
            // such as "1", reads back as false.
            PropertyType.MPS_UP_FREE_DAYS_ACTIVE -> MpsUserProperty.FreeDaysActive(value_.toBoolean())
            PropertyType.MPS_UP_LOGGED_IN -> MpsUserProperty.LoggedIn(value_.toBoolean())
        }
    }

    private fun UserProperty2.toRecordOf(): UserProperty {
        val typeTag = getTypeKey()
        // Booleans are stored as "true" or "false" through toString, which rowToModel parses back
        // with toBoolean. A Region stores its text unchanged.
        val value = when (this) {
            is MpsUserProperty.FreeDaysActive -> freeDaysActive.toString()
            is MpsUserProperty.LoggedIn -> loggedIn.toString()
            is MpsUserProperty.Region -> region
        }
        return UserProperty(typeTag, value)
    }

    companion object
}
