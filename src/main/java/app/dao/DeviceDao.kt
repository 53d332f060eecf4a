package app.dao

import at.apa.pdfwlclient.data.model.api.Device

/** DAO of the Device table (DeviceDao_Impl). */
interface DeviceDao {
    suspend fun getDevice(): Device?
    suspend fun upsertDevice(device: Device)
}
