/*
 * Adds updates of a group's priority and paused flag, and of an item's position within a group, to
 * GenericDao's operations.
 */
package app.dao;

import sa.Continuation;

public interface LoadableItemUpdater extends GenericDao {
   Object updateGroupPriority(String groupId, int priority, Continuation completion);

   Object updateIsPaused(String groupId, boolean isPaused, Continuation completion);

   Object updateItemPosition(String id, String groupId, long position, Continuation completion);
}
