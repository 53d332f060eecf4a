/*
 * Declares one suspend-style query that completes through the given Continuation.
 */
package app.dao;

import coroutines.Continuation;

public interface DeviceDao extends GenericDao {
    Object getDevice(Continuation $completion);
}
