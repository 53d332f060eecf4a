/*
 * Checks whether a maintenance site is active and, if so, stops the caller's backend work by
 * throwing a RetrofitException. A real status fetch happens at most once per 30 s. Between
 * fetches, a non-empty stored maintenance URL alone keeps blocking calls. When the site is active,
 * its URL is stored, an event is posted and a background poll starts. Either path calls
 * stopIntervalCheck once the site is off, which clears the URL and posts an inactive event.
 */
package app.data

import events.MaintenanceEvents
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.support.logAssert
import app.support.logDebug
import app.support.logInfo
import app.support.logWtf
import at.apa.pdfwlclient.data.model.api.MesStatusRequest
import at.apa.pdfwlclient.data.model.api.MesStatusResponse
import at.apa.pdfwlclient.data.remote.MaintenanceApiService
import at.apa.pdfwlclient.data.remote.RetrofitException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import timber.log.Timber

class MaintenanceManager(
    private val preferencesHelper: AppPreferences,
    private val maintenanceApiService: MaintenanceApiService,
    private val databaseHelper: AppRepository,
    private val assetsHelper: AppConfig
) {
    companion object

    /**
     * Thirty seconds, used both as the throttle window for real checks and as the pause between
     * background polls.
     */
    private val checkIntervalMillis = 30 * 1000L
    /**
     * Set only while a background poll exists; its active state keeps a second poll from starting.
     */
    private var checkJob: Job? = null

    suspend fun checkMaintenance() {
        // This is the time the next real check is due: a last check at 1,000,000 ms gives
        // 1,030,000, so earlier calls skip the fetch.
        val sinceLastCheck = preferencesHelper.lastMaintenanceCheckTimestamp + checkIntervalMillis
        // within the interval only the stored maintenance url decides
        if (sinceLastCheck < System.currentTimeMillis()) {
            //START REAL CHECK
            preferencesHelper.lastMaintenanceCheckTimestamp = System.currentTimeMillis()
            Timber.logDebug("Maintenance -> checkMaintenanceApiCoroutine")
            // A null result (no status URL configured) leaves all state untouched; a failed fetch
            // gives a default-constructed response that is judged like any other.
            fetchMesStatus()?.also { mesStatus ->
                val url = mesStatus.mesSiteUrl
                if (mesStatus.isMesSiteEnabled && !url.isNullOrEmpty()) {
                    //maintenance site active
                    if (checkJob?.isActive == true) {
                        Timber.logInfo("Maintenance -> active (interval check already started) - $mesStatus")
                    } else {
                        //START ACTIVE CHECK
                        Timber.logInfo("Maintenance -> $mesStatus")
                        setMesSiteUrl(url)
                        //trigger interval check service
                        startIntervalCheck()
                    }
                    // Thrown whether or not a poll was already running, so every caller is stopped
                    // while the site is active.
                    throw RetrofitException.unexpectedError(MaintenanceException("MaintenanceException - skip all following calls to backend."))
                }

                //site not active or url empty (no maintenance -> continue normally)
                Timber.logInfo("Maintenance -> inactive - $mesStatus")
                stopIntervalCheck()
            }
        } else if (preferencesHelper.maintenanceEmergencyUrl.isNotEmpty()) {
            // Between real checks, the URL stored by setMesSiteUrl keeps blocking until a check or
            // poll clears it.
            throw RetrofitException.unexpectedError(MaintenanceException("MaintenanceException - skip all following calls to backend."))
        }
    }

    private suspend fun fetchMesStatus(): MesStatusResponse? {
        val request = MesStatusRequest(assetsHelper.clientId)
        val servers = databaseHelper.getApplicationSettings()
        val statusUrl = servers?.emergencyStatusUrl ?: ""
        if (statusUrl.isEmpty()) {
            Timber.logAssert("MaintenanceManager -> emergencyStatusUrl is empty cancel check")
            return null
        }
        return try {
            val result = maintenanceApiService.getMesStatus(request, statusUrl)
            result
        } catch (e: Exception) {
            Timber.logWtf(e, "Maintenance -> Error while checking statusurl")
            MesStatusResponse()
        }
    }

    private fun setMesSiteUrl(url: String) {
        preferencesHelper.maintenanceEmergencyUrl = url
        MaintenanceEvents.post(MaintenanceEvents.Event(true, url, false))
    }

    private fun stopIntervalCheck(){
        // Reported in the event so listeners can tell an ended poll from a check that found no
        // maintenance.
        val wasRunning = checkJob?.isActive == true
        if(wasRunning){
            checkJob?.cancel()
            checkJob = null
        }
        preferencesHelper.maintenanceEmergencyUrl = ""
        MaintenanceEvents.post(MaintenanceEvents.Event(false, "", wasRunning))
    }

    private fun startIntervalCheck(){
        Timber.logInfo("Maintenance -> start maintenance check")
        // The scope is not tied to any lifecycle, and the endless loop ends only when
        // stopIntervalCheck cancels the job, including from this collector.
        checkJob = CoroutineScope(Dispatchers.IO).launch {
            flow {
                while (true) {
                    emit(fetchMesStatus())
                    delay(checkIntervalMillis)
                }
            }.collect { mesStatus ->
                val url = mesStatus?.mesSiteUrl
                // Unlike checkMaintenance, a null status (no status URL configured) counts as
                // inactive here and ends the poll.
                if(!(mesStatus?.isMesSiteEnabled == true) || url.isNullOrEmpty()){
                    Timber.logInfo("Maintenance -> interval check inactive - $mesStatus")
                    stopIntervalCheck()
                }else{
                    Timber.logInfo("Maintenance -> interval check still active")
                }
            }
        }
    }

    private inner class MaintenanceException(message: String) : Exception(message)
}
