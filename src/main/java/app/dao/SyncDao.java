/*
 * Declares one suspend-style operation that completes through the given Continuation.
 */
package app.dao;

import coroutines.Continuation;

public interface SyncDao extends GenericDao {
    Object sync(Continuation $completion);
}
