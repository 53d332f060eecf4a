package app.lorsanix

import android.content.Context
import androidx.room.Room
import app.data.AppRepository
import at.apa.pdfwlclient.data.local.room.MpsRoomDb

/** The local store as AppModule wires it, in memory, for tests that run the app's services. */
fun inMemoryRepository(context: Context): AppRepository {
    val db = Room.inMemoryDatabaseBuilder(context, MpsRoomDb::class.java).allowMainThreadQueries().build()
    return AppRepository(
        db, db.calvitraRowDao(), db.applicationSettingsDao(), db.mutationDao(), db.aboSettingsDao(), db.cacheObjectDao(),
        db.issueDao(), db.dorlaNorDao(), db.dashboardWidgetConfigDao(), db.regionDao(), db.regionGroupDao(), db.deviceDao(),
        db.sectionDao(), db.newsItemDao(), db.clientUpdateInfoDao(), db.contentGroupDao(), db.bookmarkDao(), db.articleGroupDao(),
        db.readerDao(), db.loadableItemDao(), db.pageDao(), db.blockDao(), db.subIssueDao(), db.addOnDao(), db.calvitraDao(),
        db.applicationFeaturesDao(),
    )
}

/** A backend stand-in of this test's own (fresh state), on a free port; [maintenance] switches its emergency status on. */
class OwnBackend(maintenance: Boolean = false) : AutoCloseable {
    val port = java.net.ServerSocket(0).use { it.localPort }
    val url = "https://localhost:$port"
    private val process = ProcessBuilder("bash", "stubs/backend/run.sh").redirectErrorStream(true)
        .redirectOutput(java.io.File("target/backend-$port.log"))
        .apply { environment()["BACKEND_PORT"] = "$port"; environment()["BACKEND_CLASSES"] = "target/backend-$port"; if (maintenance) environment()["BACKEND_MAINTENANCE"] = "1" }.start()

    init {
        repeat(240) { if (runCatching { java.net.URL("$url/device/rest/api/ping").openStream().close() }.isFailure) Thread.sleep(250) }
    }

    override fun close() = process.destroy()
}

