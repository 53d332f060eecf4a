/*
 * Single-method contract that ContentGroupDao fulfils to load all content groups with their items.
 */
package app.dao;

import sa.Continuation;

public interface ContentGroupLoader {
   Object loadGroups(Continuation $completion);
}
