/*
 * Four entity operations shared by the DAO interfaces; each takes an untyped entity or list and a
 * coroutine continuation.
 */
package app.dao;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface GenericDao {
   Object delete(Object entity, Continuation completion);

   Object insert(Object entity, Continuation completion);

   Object insertAll(List entities, Continuation completion);

   Object upsert(Object entity, Continuation completion);
}
