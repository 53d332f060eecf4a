package app.dao

import at.apa.pdfwlclient.data.model.api.RegionGroup

/** DAO of the RegionGroup table (RegionGroupDaoImpl). */
interface ClearableDataSource {
    /** Upserts the groups. */
    suspend fun insertAll(regions: List<RegionGroup>)
    suspend fun deleteAll()
}
