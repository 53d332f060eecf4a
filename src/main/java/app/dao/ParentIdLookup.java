/*
 * Declares a lookup by string id that takes a continuation and returns an Object.
 */
package app.dao;

import sa.Continuation;

public interface ParentIdLookup extends BaseDao {
   Object findByParentId(final String id, final Continuation $continuation);
}
