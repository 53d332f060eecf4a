/*
 * Declares three suspending group operations; each takes two strings plus a Continuation and
 * returns Object, as Kotlin suspend functions do.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface GroupMutations extends GenericDao {

    public abstract Object findGroup(String arg1, String arg2, Continuation arg3);

    public abstract Object insertGroup(String arg1, String arg2, Continuation arg3);

    public abstract Object updateGroup(String arg1, String arg2, Continuation arg3);
}
