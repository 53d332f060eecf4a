/*
 * Declares two suspending searches, each taking two string arguments plus the caller's
 * Continuation.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface GroupSearches extends GenericDao {

    public abstract Object searchByName(String arg1, String arg2, Continuation arg3);

    public abstract Object searchByPrefix(String arg1, String arg2, Continuation arg3);
}
