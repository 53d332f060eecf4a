/*
 * Declares suspending lookups of settings, either all of them or by string id.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface SettingsQueryDao extends GenericDao {
    Object getSettings(Continuation continuation);

    Object getSettingsById(String id, Continuation continuation);
}
