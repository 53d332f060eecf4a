package app.dao

import at.apa.pdfwlclient.data.model.api.Region

/** DAO of the Region table (RegionDao). */
interface PodcastProgressQueryDao {
    suspend fun deleteAllRegions()
    suspend fun selectRegion(shortCut: String)
    /** Upserts the regions. */
    suspend fun insertAll(regions: List<Region>)
    suspend fun getSelectedRegion(): Region?
    suspend fun clearSelection()
}
