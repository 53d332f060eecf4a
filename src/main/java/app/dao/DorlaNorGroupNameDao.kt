package app.dao

/** DAO of the ContentGroup table (ContentGroupDaoImpl). */
interface DorlaNorGroupNameDao {
    suspend fun upsert(entity: Any)
    suspend fun deleteByName(groupId: String)
}
