/*
 * Declares one read that takes a continuation and returns an untyped Object.
 */
package app.dao;

import sa.Continuation;

public interface FirstFeaturesReader extends BaseDao {
    Object readFirst(final Continuation $continuation);
}
