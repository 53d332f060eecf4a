/*
 * Adds a lookup by issue id and name to the operations inherited from GenericDao.
 */
package app.dao;

import sa.Continuation;

public interface DorlaNorQuery extends GenericDao {
   Object findByIssueAndName(String issueId, String name, Continuation continuation);
}
