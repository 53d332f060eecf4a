/*
 * Declares a suspending clear operation that completes through a continuation.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface SettingsClearer extends BaseDao {
    Object clear(Continuation $completion);
}
