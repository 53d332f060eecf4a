/*
 * Declares reading and deleting news items by page, each call taking a continuation.
 */
package app.dao;

import sa.Continuation;

public interface NewsItemDao extends BaseDao {
    Object getNewsItemsByPage(String pageId, Continuation continuation);

    Object deleteNewsItemsByPage(String pageId, Continuation continuation);
}
