package app.dao;

import sa.e_2;

/**
 * Marks DAOs that support a full-clear operation.
 */
public interface ClearableDataSource extends GenericDao {

    /**
     * Callers receive an untyped result, and its meaning depends on the implementing DAO.
     */
    Object deleteAll(e_2 continuation);
}
