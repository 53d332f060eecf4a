/*
 * Declares two suspend-style queries, each completing through a Continuation and returning Object.
 */
package app.dao;

import coroutines.Continuation;

public interface DashboardWidgetConfigQueryDao extends GenericDao {
    Object getAll(Continuation $completion);

    Object getByKey(String key, Continuation $completion);
}
