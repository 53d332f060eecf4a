/*
 * Declares lookups of settings by name, boolean and location writes, and whole-table reads, counts
 * and deletes. Each method returns Object and takes a trailing e_2 argument.
 */
package app.dao;

import sa.e_2;

public interface SettingsDao extends GenericDao {
   Object findByName(String name, e_2 $completion);

   Object findTitle(String name, e_2 $completion);

   Object loadBoolean(String name, e_2 $completion);

   Object saveBoolean(String name, boolean isChecked,
         e_2 $completion);

   /**
    * Takes latitude and longitude as two separate doubles for the setting named by the first
    * argument.
    */
   Object updateLocation(String name, double latitude, double longitude,
         e_2 $completion);

   Object updateBoolean(String name, boolean isChecked,
         e_2 $completion);

   Object findAll(e_2 $completion);

   Object countAll(e_2 $completion);

   Object deleteAll(e_2 $completion);

   Object findFirst(e_2 $completion);

   Object findLast(e_2 $completion);
}
