package app.dao

import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions

/** Region groups with their regions (RegionGroupDaoImpl2). */
interface RegionGroupDao {
    /**
     * Suspending. Each result element pairs one region group with its regions.
     */
    suspend fun getAllWithRegions(): List<RegionGroupWithRegions>
}
