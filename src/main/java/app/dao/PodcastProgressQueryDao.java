/*
 * Declares four suspend-style operations, each completing through a Continuation; getByGuid also
 * takes a guid.
 */
package app.dao;

import coroutines.Continuation;

public interface PodcastProgressQueryDao extends GenericDao {
    Object getAll(Continuation $completion);

    Object count(Continuation $completion);

    Object getByGuid(String guid, Continuation $completion);

    Object deleteAll(Continuation $completion);
}
