/*
 * Declares one suspending read that takes only the caller's Continuation.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface GroupReader extends GenericDao {

    public abstract Object readGroup(Continuation arg1);
}
