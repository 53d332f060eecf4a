/*
 * Declares a lookup of groups by sub-issue and owning issue ids, completed through a Continuation.
 */
package app.dao;

import sa.Continuation;

public interface DorlaNorGroupIssueDao
extends BaseDao {
    public Object getGroupsByIssue(String subIssueId, String owningIssueId, Continuation $completion);
}
