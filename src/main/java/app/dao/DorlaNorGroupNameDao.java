/*
 * Declares a lookup by name, completed through a Continuation, extending BaseDao.
 */
package app.dao;

import sa.Continuation;

public interface DorlaNorGroupNameDao
extends BaseDao {
    public Object getByName(String name, Continuation $completion);
}
