/*
 * Declares account lookups by code or by id, a full listing, per-field updates of enabled state,
 * avatar URL, birthday and name, and deletion by id. Each method returns Object and takes a
 * trailing e_2 argument.
 */
package app.dao;

import sa.e_2;

public interface AccountDao extends GenericDao {
   Object findByCode(String code, e_2 $completion);

   Object findById(String id, e_2 $completion);

   Object listAll(e_2 $completion);

   Object updateIsEnabled(String id, boolean isEnabled,
         e_2 $completion);

   Object updateAvatar(String id, String pictureUrl,
         e_2 $completion);

   Object updateBirthday(String id, String date,
         e_2 $completion);

   Object updateName(String id, String name,
         e_2 $completion);

   Object deleteById(String id, e_2 $completion);
}
