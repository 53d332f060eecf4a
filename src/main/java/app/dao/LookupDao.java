/*
 * Declares a suspending lookup by an id string and a flagset string.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface LookupDao extends BaseDao {
    Object findByKeys(
            String id,
            String flagset,
            Continuation $completion
    );
}
