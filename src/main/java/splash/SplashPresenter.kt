/*
 * Runs the splash-screen startup against the backend and reports each outcome to the attached
 * SplashView. Device registration is checked and created through preferences and registerDevice,
 * and the device record is patched through patchDeviceCall. doAllNecessaryInitCalls first stores
 * the client settings, then fetches device, application settings, calvitra rows, dashboard widgets
 * and, if enabled, regions, and writes each into the database and preferences. Failures go through
 * handleInitError and handleInitCallError, which choose between the shelf, an update dialog and an
 * error state. The isInitialAppStartCompleted preference is set only after every update succeeds,
 * and it makes later starts more lenient toward failed calls.
 */
package splash

import android.app.Activity
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkManager
import app.data.DataManager
import app.error.ErrorMessageMapper
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.prefs.LoginManager
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.StatsManager
import app.support.ContextHelper
import app.support.DeviceInfo
import app.support.FeedbackMailer
import app.support.FileCacheManager
import app.support.UrlHelper
import app.support.logDebug
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsFramework
import at.apa.pdfwlclient.data.model.api.AboCredentials
import at.apa.pdfwlclient.data.model.api.ApiErrorResponse
import at.apa.pdfwlclient.data.model.api.ApplicationSettings
import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroup
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.data.remote.zipNetworkResult
import at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Keeps no state of its own apart from the injected collaborators. The view comes from
 * BasePresenter and is always read with ?. here, so while no view is attached the UI calls do
 * nothing.
 */
class SplashPresenter(
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AppConfig,
    private val clientSettingsHelper: ClientSettingsHelper,
    private val deviceHelper: DeviceInfo,
    private val statsManager: StatsManager,
    private val fileUtil: FileCacheManager,
    private val apaExceptionHandler: ErrorMessageMapper,
    private val workManager: WorkManager,
    private val urlHelper: UrlHelper,
    private val loginHelper: LoginManager,
    private val feedbackHelper: FeedbackMailer,
) : BasePresenter<SplashView>() {

    /**
     * Always ends in openShelf, both on success and on failure, so a failed abo lookup never stops
     * startup. On success, a non-null aboUserInfo is saved before the shelf opens.
     */
    private suspend fun loadAboUserInfo(credentials: AboCredentials) {
        Timber.d("SplashPresenter: getAboUserInfo")
        checkViewAttached()
        when (val result = dataManager.loadAboCredentials(credentials, loginHelper)) {
            is RemoteResult.Success -> {
                result.value.aboUserInfo?.let {
                    loginHelper.saveAboUserInfo2(it)
                }
                // The view call runs on the main dispatcher, whatever dispatcher the caller is
                // using.
                withContext(Dispatchers.Main) {
                    Timber.d("SplashPresenter: onSuccess getAboUserInfo")
                    view?.openShelf()
                }
            }
            is RemoteResult.Failure -> withContext(Dispatchers.Main) {
                Timber.w(
                    result.exception,
                    "SplashPresenter: onError getAboUserInfo: ${result.exception.message}"
                )
                view?.openShelf()
            }
        }
    }

    /**
     * The checks run in this order: HTTP 403, then maintenance, then a later start, then the
     * first-start fallback. Because 403 is tested first, a 403 on a later start still shows the
     * error state instead of the shelf.
     */
    private fun handleInitCallError(e: RetrofitException) {
        when {
            e.response?.code() == 403 -> {
                val errorBody = e.parseErrorBody()
                // Only an error body with the code invalid_client_version opens the update dialog.
                // Any other 403 body shows the generic init-call title.
                if (errorBody != null && errorBody.error == "invalid_client_version") {
                    showClientVersionExpired(errorBody)
                } else {
                    view?.apply {
                        showTitle(context.getString(R.string.error_initcalls))
                    }
                }
                // Runs for both 403 branches, after the dialog or the title has been set up.
                view?.showErrorState()
            }

            // Maintenance opens the shelf on any start, including the first one.
            isMaintenanceException(e) -> view?.openShelf()

            // Once a full init has succeeded, later starts tolerate a failed init call and open
            // the shelf anyway.
            preferencesHelper.isInitialAppStartCompleted -> {
                Timber.w(
                    e,
                    "doAllNecessaryInitCalls() call failed. Still go to shelf because it is not first start"
                )
                view?.openShelf()
            }

            else -> view?.apply {
                // Only reached on a first start that is not a 403 and not maintenance, so the app
                // cannot go on without data.
                showTitle(context.getString(R.string.error_initcalls))
                showErrorState()
            }
        }
    }

    /**
     * Logs every Throwable, but only a RetrofitException leads to a call on the view here. Other
     * exception types give no UI response from this method.
     */
    private suspend fun handleInitError(e: Throwable) = withContext(Dispatchers.Main) {
        Timber.e(e, "SplashPresenter: There was an error: doAllNecessaryInitCalls")
        if (e is RetrofitException) {
            handleInitCallError(e)
        }
    }

    /**
     * The message and the URL start from string resources and are overridden by error details
     * whose key and message are both non-empty. Example: a detail with key
     * client_version_update_url and a message replaces the URL, while unknown keys are ignored.
     * The negative button finishes the activity's whole task.
     */
    private fun showClientVersionExpired(response: ApiErrorResponse) {
        // Without an attached view no dialog is built, because the view's context is needed.
        val v = view ?: return

        var errorReason = v.context.getString(R.string.error_clientversion_expired)
        var urlToUpdate = v.context.getString(R.string.error_clientversion_expired_url)
        response.details?.forEach {
            it.run {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(message)) {
                    when (key) {
                        "client_version_update_url" -> urlToUpdate = message
                        "client_version_update_message" -> errorReason = message
                    }
                }
            }
        }

        // The dialog is not cancelable, so back or an outside touch cannot close it. The user must
        // either update or leave the app.
        AlertDialog.Builder(v.context, R.style.AppCompatAlertDialogStyle)
            .setMessage(errorReason)
            .setCancelable(false)
            .setPositiveButton(
                R.string.buttontext_update_client
            ) { dialog, _ ->
                if (!TextUtils.isEmpty(urlToUpdate)) {
                    // The external URL opens only when it is non-empty, but the dialog is
                    // dismissed in both cases.
                    urlHelper.openExternalUrl(v.context, urlToUpdate)
                }
                dialog.dismiss()
            }
            .setNegativeButton(
                R.string.cancel
            ) { dialog, which ->
                dialog.cancel()
                (v as Activity).finishAndRemoveTask()
            }
            .create().show()
    }

    /**
     * Sets the ids of the settings and of their nested parts to 0 before storing them, so every
     * stored copy uses the fixed id 0. The nested parts are inserted before the settings row
     * itself.
     */
    private suspend fun updateApplicationSettings(applicationSettings: ApplicationSettings) {
        Timber.d("updateApplicationSettings")
        Timber.d("applicationSettings: $applicationSettings")
        // The settings row and the features' parentId both use 0, so they stay linked to each
        // other.
        applicationSettings.id = 0

        applicationSettings.features?.parentId = 0
        applicationSettings.aboSettings?.run {
            aboSettingsId = 0
            dataManager.databaseHelper.insertAboSettings(this)

            // Only when the client settings force a basic-auth logout and a user is logged in. The
            // user is then logged out locally if a password is stored or no OAuth2 access token
            // exists. Example: a stored password with an empty token leads to a logout. No
            // statistic event or logout message is sent.
            if (clientSettingsHelper.settings.forceBasicAuthLogout && loginHelper.isLoggedIn) {
                if (preferencesHelper.aboPassword?.isNotEmpty() == true ||
                    preferencesHelper.oauth2AccessToken.isEmpty()
                ) {
                    Timber.d("updateApplicationSettings: OAuth is active but user is still logged in with old username and password, log out user")
                    loginHelper.logoutUserLocally2(sendStatisticEvent = false, sendLogoutMessage = false)
                }
            }
        } ?: run {
            // No abo settings from the server -> delete the locally stored ones.
            dataManager.databaseHelper.getAboSettings()?.run {
                // Reached only when the server sent no abo settings and some are stored locally.
                Timber.d("updateApplicationSettings: deleteAboSettings")
                dataManager.databaseHelper.deleteAboSettings(this)
            }
        }

        // Acts only when the API key or the base URL differs from the stored one; with both
        // unchanged, even the UUID handling is skipped. On a change, both values are saved. The
        // UUID is then cleared if logging is disabled, or created if it is missing, and the
        // MpsAnalytics framework is updated.
        applicationSettings.statisticsTrackerSettings?.run {
            if (preferencesHelper.getApaStatisticsTrackerApiKey() != apiKey
                || preferencesHelper.apaStatisticsTrackerBaseUrl != baseUrl
            ) {
                preferencesHelper.apply {
                    apaStatisticsTrackerBaseUrl = baseUrl
                    setApaStatisticsTrackerApiKey(apiKey)

                    when (preferencesHelper.settingsMpsAnalyticsLoggingEnabled) {
                        false -> clearApaStatisticsUuid()
                        true -> if (getApaStatisticsUuid().isNullOrEmpty()) {
                            Timber.d("updateApplicationSettings:  ApaStatisticsTracker -> Creating new MPS analytics UUID")
                            setApaStatisticsUuid(ContextHelper.randomId())
                        }
                    }
                }
                statsManager.updateFrameworks(StatsFramework.MpsAnalytics)
            }
        }

        // A missing updateInfo is replaced by an empty ClientUpdateInfo with id 0, so the insert
        // below runs in both cases.
        applicationSettings.also {
            if (it.updateInfo == null) {
                it.updateInfo = ClientUpdateInfo(0, "", "", "")
            } else {
                it.updateInfo?.updateInfoId = 0
            }
        }.updateInfo?.run {
            dataManager.databaseHelper.insertClientUpdateInfo(this)
        }


        applicationSettings.features?.run {
            dataManager.databaseHelper.insertApplicationFeatures(this)
        }

        // Inserted after its abo settings, update info and features, whose ids were set to 0
        // above.
        dataManager.databaseHelper.insertApplicationSettings(applicationSettings)

        val deviceLogUsername = applicationSettings.deviceLogUsername
        val deviceLogPassword = applicationSettings.deviceLogPassword
        val deviceLogUrl = applicationSettings.deviceLogUrl

        // Remote device logging is on only when username, password and URL are all non-empty.
        // Example: with the URL missing, an active log is switched off. The ActivateRemoteLogging
        // event is sent only when the flag changes from off to on.
        if (!deviceLogUsername.isNullOrEmpty() && !deviceLogPassword.isNullOrEmpty() && !deviceLogUrl.isNullOrEmpty()) {
            if (!preferencesHelper.getIsDeviceLogActivated()) {
                preferencesHelper.setIsDeviceLogActivated(true)
                statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.ActivateRemoteLogging))
            }
        } else if (preferencesHelper.getIsDeviceLogActivated()) {
            preferencesHelper.setIsDeviceLogActivated(false)
        }
    }

    /**
     * An empty list skips the insert and keeps the stored widget configs unchanged.
     */
    private suspend fun updateDashboardWidgetConfig(list: List<DashboardWidgetConfig>) {
        Timber.d("updateDashboardWidgetConfig: $list")
        if (list.isNotEmpty()) {
            dataManager.databaseHelper.insertDashboardWidgetConfigs(list)
        }
    }

    /**
     * Stores the device and takes the admin flag from it, using false when the flag is null.
     */
    private suspend fun updateDevice(device: Device) {
        Timber.d("updateDevice")
        Timber.d("updateDevice -> device: $device")

        dataManager.databaseHelper.insertDevice(device)
        preferencesHelper.setIsDeviceAdmin(device.isAdminDevice ?: false)

        // Only an explicit false logs out. A null aboLoggedIn leaves the local login untouched.
        if (device.aboLoggedIn == false /* intentionally false check */ && loginHelper.isLoggedIn) {
            Timber.d("Device logged in locally and logged out on the server side -> Logging out locally")
            loginHelper.logoutUserLocally2(sendStatisticEvent = false, sendLogoutMessage = false)
        }
    }

    private suspend fun updateCalviTraRowConfig(calvitraRowConfigs: List<CalvitraRowConfig>) {
        Timber.d("updateCalviTraRowConfig: %s", calvitraRowConfigs)

        // An empty list keeps both the stored configs and the previous
        // replaceCalvitraWithGridshelf value.
        if (calvitraRowConfigs.isEmpty()) return

        dataManager.databaseHelper.insertCalvitraRowConfigs(calvitraRowConfigs)

        // Exactly one row replaces the calvitra with a grid of that row's category. -1 disables
        // the replacement and is also stored for a null categoryId. Example: one row with
        // categoryId 7 stores 7, while two rows store -1.
        when (calvitraRowConfigs.size) {
            1 -> preferencesHelper.replaceCalvitraWithGridshelf = calvitraRowConfigs[0].categoryId
                ?: -1

            else -> preferencesHelper.replaceCalvitraWithGridshelf =
                -1
        }
    }

    /**
     * reshowRegionSelection starts true and becomes false only if a server region's shortCut
     * matches the stored selected region's shortcut. That matching region is marked as selected.
     * Each region takes its regionGroupShortcut from its first group, or from a default group.
     * Groups are collected without duplicates. Example: regions A and B that share group G add G
     * only once.
     */
    private suspend fun updateRegions(regionList: List<Region>) {
        val regionGroups = mutableListOf<RegionGroup>()
        val selectedRegionShortcut = dataManager.databaseHelper.getSelectedRegion()?.shortCut ?: ""
        Timber.d("updateRegions -> selectedRegionShortcut=$selectedRegionShortcut")

        var reshowRegionSelection = true
        regionList.forEach { region ->
            if (region.shortCut == selectedRegionShortcut) {
                reshowRegionSelection = false
                region.isSelected = true
                Timber.d("updateRegions -> selected region already set, no need to reshow regionScreen ($region)")
            }
            region.apply {
                // Only the first region group of the region is used.
                this.regionGroups?.firstOrNull()?.also { group ->
                    Timber.d("updateRegions -> server sent regionGroup for $shortCut: $group")
                    regionGroupShortcut = group.shortcut
                    if (!regionGroups.contains(group)) regionGroups.add(group)
                } ?: run {
                    Timber.d("updateRegions -> server sent no regionGroups for $shortCut, use default one.")
                    // Server sent no region-group -> use default one.
                    RegionGroup(
                        "default_rg",
                        view?.context?.getString(R.string.region_mpsdefault)
                    ).also {
                        // The default group's name is read through the view's context, so it is
                        // null when no view is attached.
                        regionGroupShortcut = it.shortcut
                        if (!regionGroups.contains(it)) regionGroups.add(it)
                    }
                }
            }
        }

        // Stored before the database is replaced, so the region screen shows again whenever the
        // previous selection is no longer offered.
        preferencesHelper.hasSettingReshowRegionsScreen = reshowRegionSelection
        Timber.d("updateRegions -> reshow regions screen=$reshowRegionSelection, serverRegions=$regionList, regionGroups=$regionGroups")

        // Remove all previous regions & region groups before adding new ones.
        dataManager.databaseHelper.removeAllRegionsAndGroups()
        // Groups are saved before the regions that point to them through regionGroupShortcut.
        dataManager.databaseHelper.saveItemsAsync(regionGroups)
        dataManager.databaseHelper.saveItemsBatchAsync(regionList)
    }

    /**
     * True only for the UNEXPECTED kind with a message that contains this exact phrase. Any other
     * kind returns false, even with the same text.
     */
    private fun isMaintenanceException(e: RetrofitException): Boolean {
        return if (e.kind == RetrofitException.Kind.UNEXPECTED && !e.message.isNullOrEmpty() && e.message.orEmpty()
                .contains("MaintenanceException - skip all following calls to backend.")
        ) {
            true
        } else
            false
    }

    /**
     * Enqueues a single worker request that covers all marked issues. Nothing is enqueued when the
     * list is empty.
     */
    suspend fun deleteMarkedIssues() {
        val allIssues = dataManager.databaseHelper.getIssuesMarkedForDeletion()
        if (allIssues.isNotEmpty()) { // Only start worker if there are some issues marked for deletion.
            Timber.d("Found ${allIssues.size} marked for deletion issues: $allIssues")
            val request = DeleteIssuesWorker.createRequest(allIssues)
            workManager.enqueue(request)
        }
    }

    /**
     * Runs on the IO dispatcher. It acts only until a full init has succeeded, because
     * doAllNecessaryInitCalls then sets isInitialAppStartCompleted, and only when a legacy path is
     * configured.
     */
    suspend fun deleteLegacyDirectories() {
        withContext(Dispatchers.IO) {
            if (!preferencesHelper.isInitialAppStartCompleted) {
                if (assetsHelper.pathDeleteOldDirs.isNotEmpty()) {
                    Timber.d("deleteLegacyDirectories()")
                    fileUtil.deleteOldDirs(assetsHelper.pathDeleteOldDirs)
                }
            }
        }
    }

    /**
     * The client settings must be fetched and saved first. Their regionsAvailable flag decides
     * whether regions are fetched, and updateApplicationSettings reads forceBasicAuthLogout from
     * the saved settings.
     */
    suspend fun doAllNecessaryInitCalls() {
        Timber.d("SplashPresenter: doAllNecessaryInitCalls")
        checkViewAttached()

        Timber.d("SplashPresenter -> clientSettings from helper BEFORE server call: ${clientSettingsHelper.settings}")
        when (val clientSettingsWrapper = dataManager.getClientAppSettings()) {
            is RemoteResult.Success -> {
                Timber.d("SplashPresenter -> clientSettings result: ${clientSettingsWrapper.value}")
                clientSettingsHelper.saveSettings(clientSettingsWrapper.value.settings)
                clientSettingsWrapper.value.settings.run {
                    // The offline imprint page is saved only when an imprint URL is configured.
                    if (offlineImprintUrl.isNotEmpty()) {
                        urlHelper.saveImprintPage(offlineImprintUrl, fileUtil.imprintFile)
                    }

                    // When regions are unavailable, the regions block is null, and the success
                    // handler treats regions as nullable and skips updateRegions.
                    val getRegions = if (clientSettingsWrapper.value.settings.regionsAvailable)
                        suspend {
                            dataManager.getRegions()
                        }
                    else
                        null

                    // Any failure goes to handleInitError. On success, the device is updated
                    // first, which may log the user out, and then settings, calvitra rows, widgets
                    // and regions follow. After that, the first-start flag is set and the
                    // credentials are built.
                    zipNetworkResult(
                        block1 = suspend { dataManager.getDevice() },
                        block2 = suspend { dataManager.getApplicationSettings(assetsHelper.aboDevMode) },
                        block3 = suspend { dataManager.getCalvitraRowConfigAndIssues() },
                        block4 = suspend { dataManager.getDashboardWidgetConfig() },
                        block5 = getRegions,
                        onError = ::handleInitError,
                        onSuccess = { device, applicationSettings, calvitraRowConfigs, dashboardWidgetConfigs, regions ->
                            updateDevice(device)
                            updateApplicationSettings(applicationSettings)
                            updateCalviTraRowConfig(calvitraRowConfigs)
                            updateDashboardWidgetConfig(dashboardWidgetConfigs)
                            regions?.let { updateRegions(it) }

                            Timber.d("SplashPresenter: onComplete doAllNecessaryInitCalls")
                            preferencesHelper.isInitialAppStartCompleted = true
                            loginHelper.buildCredentials().also { credentials ->
                                // try to get info about abo user to check if credentials are still valid
                                if (credentials.accessToken.isNullOrEmpty()) {
                                    // Without an access token there is nothing to verify, so the
                                    // shelf opens directly.
                                    withContext(Dispatchers.Main) { view?.openShelf() }
                                } else {
                                    // Checks that the stored credentials are still valid.
                                    // loadAboUserInfo opens the shelf whatever the result.
                                    loadAboUserInfo(credentials)
                                }
                            }
                        }
                    )
                }
            }

            is RemoteResult.Failure -> {
                // A failure here stops init before any other call, and the same error rules apply
                // as for the combined calls.
                handleInitError(clientSettingsWrapper.exception)
            }
        }
    }

    /**
     * Builds a Device from the current device info and sends it as a patch. deviceType is set only
     * for the AndroidNormal and AndroidLarge types and otherwise stays unset here. The push token
     * is added only when one is stored.
     */
    suspend fun patchDeviceCall() {
        Timber.d("SplashPresenter: patchDeviceCall")
        checkViewAttached()
        val request = Device("").apply {
            clientVersion = assetsHelper.userAgent
            locale = deviceHelper.getLocale()
            osVersion = deviceHelper.getOsVersion()
            deviceModel = deviceHelper.getDeviceName()
            // The comparison ignores case, so a type reported as androidlarge is sent as
            // AndroidLarge.
            if (deviceHelper.getDeviceType().equals("AndroidNormal", true)) {
                deviceType = "AndroidNormal"
            } else if (deviceHelper.getDeviceType()?.equals("AndroidLarge", true) == true) {
                deviceType = "AndroidLarge"
            }

            val token = preferencesHelper.pushToken
            if (token.isNotEmpty()) {
                pushToken = token
            }
        }
        // Only success notifies the view that the device was patched. Failures choose between the
        // shelf and an error.
        when (val result = dataManager.updateDevice(request)) {
            is RemoteResult.Success -> {
                Timber.d("SplashPresenter: patchDeviceCall: onComplete")
                view?.onDevicePatched()
            }
            is RemoteResult.Failure -> {
                val error = result.exception
                Timber.e(error, "SplashPresenter: There was an error: patchDevice")
                // Only a RetrofitException gets a UI response. Other exceptions are only logged.
                if (error is RetrofitException) {
                    var invalidCredentials = false
                    val errorMessage = apaExceptionHandler.getErrorMessage(error)
                    // An invalid device id is handed to the view, and it bypasses both the shelf
                    // and the error state.
                    if (error.response?.code() == 400 && errorMessage.contains("invalid_grant_deviceid")) {
                        view?.onInvalidDeviceId()
                    } else {
                        // On a 401 with Bad credentials, the backend token is cleared and
                        // invalidCredentials is set. This forces the error state even on later
                        // starts.
                        if (error.response?.code() == 401 && errorMessage.contains("Bad credentials")) {
                            invalidCredentials = true
                            preferencesHelper.backendAuthToken = ""
                        }
                        withContext(Dispatchers.Main) {
                            // Maintenance opens the shelf first. A later start without bad
                            // credentials also opens it, and everything else shows the patch
                            // error.
                            when {
                                isMaintenanceException(error) -> view?.openShelf()
                                preferencesHelper.isInitialAppStartCompleted && !invalidCredentials -> {
                                    Timber.w(
                                        error,
                                        "Patch device call failed. Still go to shelf because it is not first start"
                                    )
                                    view?.openShelf()
                                }
                                else -> view?.apply {
                                    showTitle(context.getString(R.string.error_device_patch))
                                    showErrorState()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Register device with the backend call
     */
    suspend fun registerDevice() {
        Timber.d("SplashPresenter: doDeviceRegisterCall")
        checkViewAttached()
        // The request carries the device type, the device id and the user agent.
        val request = RegisterDeviceRequest(
            deviceHelper.getDeviceType(),
            deviceHelper.getDeviceId(),
            assetsHelper.userAgent
        )
        when (val result = dataManager.registerDevice(request)) {
            is RemoteResult.Success -> {
                Timber.d("SplashPresenter: registerDevice onComplete -> device-id ${result.value}")
                result.value.deviceId.run {
                    // A null or empty id shows the registration error. Because run is inline, this
                    // return leaves registerDevice itself and skips onDeviceRegistrationFinished.
                    if (isNullOrEmpty()) {
                        Timber.e("SplashPresenter: registerDevice().getDeviceId() returned null")

                        view?.apply {
                            showDialog(context.getString(R.string.error_device_registration))
                            showErrorState()
                        }
                        return
                    }

                    this.let { id ->
                        preferencesHelper.setDeviceId(id)
                    }
                }
                // Called only after the new device id has been stored in the preferences.
                view?.onDeviceRegistrationFinished()
            }

            is RemoteResult.Failure -> {
                val error = result.exception
                // Exception handling: Show custom Error message
                Timber.e(error, "SplashPresenter: There was an error: registerDevice")
                if (error is RetrofitException) {
                    // The dialog shows the registration error followed by a colon and the mapped
                    // backend message.
                    apaExceptionHandler.getErrorMessage(error).run {
                        view?.apply {
                            showDialog(context.getString(R.string.error_device_registration) + ": " + this@run)
                            showErrorState()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs without suspending and makes no network call: a null or empty stored device id counts
     * as not registered.
     */
    fun checkDeviceRegistered() {
        Timber.d("SplashPresenter: check if device is registered")
        val deviceId = preferencesHelper.getDeviceId()
        if (deviceId.isNullOrEmpty()) {
            Timber.d("SplashPresenter: device not registered")
            view?.onDeviceNotRegistered()
        } else {
            Timber.d("SplashPresenter: device already registered")
            view?.onDeviceAlreadyRegistered()
        }
    }

    /**
     * Sends the feedback mail via the feedback helper.
     */
    suspend fun showFeedback() {
        // Does nothing when no view is attached, because the mail needs the view's context.
        view?.run { feedbackHelper.sendFeedbackMail(context) }
    }
}
