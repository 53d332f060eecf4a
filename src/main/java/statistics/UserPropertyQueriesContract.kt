package statistics

import app.statistics.UserProperty
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/** Queries of userPropertyTable (UserProperty.sq), the global user properties sent with each event. */
interface UserPropertyQueriesContract : Transacter {
    fun selectAllProperties(): Query<UserProperty>
    fun upsertUserProperty(userPropertyTable: UserProperty)
}
