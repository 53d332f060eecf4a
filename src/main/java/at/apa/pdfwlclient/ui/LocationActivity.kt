/*
 * Drives an optional location flow for activities that extend this class: startLocationFlow checks
 * a config switch and the runtime permission, asks for permission when it is missing, then checks
 * the device location settings before registering fused location updates. A granted result for
 * request 3003 leads into startLocationUpdates. A satisfied settings check calls
 * requestCurrentLocation directly, and a resolvable failure shows the system dialog, whose OK
 * result calls requestCurrentLocation too. Each received fix is saved as coordinates in
 * preferences and announced on the widget event bus. The callback field is shared state: it is
 * replaced on each request and removed in onDestroy.
 */
package at.apa.pdfwlclient.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.Priority
import events.ReloadWidgetEvent
import events.ReloadWidgetEventBus
import app.prefs.AppConfig
import app.prefs.AppPreferences as PreferenceHelper
import app.support.activitySnackbarRes
import app.support.showWithActionResId
import timber.log.Timber
import javax.inject.Inject

/**
 * Open so that screens extend it and call startLocationFlow; the injected helpers exist only after
 * onCreate has run, so subclasses must call super.onCreate before the flow starts.
 */
@StabilityInferred(parameters = 0)
open class LocationActivity : BaseActivity() {

    // 24 hours interval, at most every 4 hours
    private val locationRequest = LocationRequest
        .Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 86_400_000L)
        .setMinUpdateIntervalMillis(14_400_000L)
        .build()

    /**
     * Holds the one callback this activity registers; requestCurrentLocation removes the previous
     * one before assigning a new one, and onDestroy removes the last one.
     */
    private var callback: LocationCallback? = null

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity starts; handleSettingsFailure launches it with the resolution intent.
     * Only RESULT_OK continues to requestCurrentLocation, and any other code ends the flow until
     * startLocationUpdates runs again.
     */
    private val settingsResolutionLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        Timber.i("Location -> onActivityResult (activityResultForLocationResolution) in LocationActivity: ${it.resultCode}, ${it.data}")
        when (it.resultCode) {
            Activity.RESULT_OK -> {
                Timber.d("Location -> enabled by user.")
                requestCurrentLocation()
            }

            Activity.RESULT_CANCELED -> {
                Timber.d("Location -> not enabled, user cancelled.")
            }

            else -> {
                // Do nothing.
            }
        }
    }

    @Inject
    lateinit var preferencesHelper: PreferenceHelper

    @Inject
    lateinit var assetsHelper: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject fields, so preferencesHelper and assetsHelper must not be read before
        // this call.
        activityComponent.inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the live callback so that the fused client stops delivering results to a
        // destroyed activity.
        callback?.let {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(it)
        }
    }

    /* PERMISSION HANDLING */

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Timber.d("Location -> onRequestPermissionsResult() requestCode: $requestCode")
        // 3003 is the request code passed by requestPermissionsFromRationale; results for any
        // other request code are ignored here.
        if (requestCode == 3003) {
            when {
                // If user interaction was interrupted, the permission request is cancelled and you receive empty arrays.
                grantResults.isEmpty() -> Timber.i("Location -> User interaction was cancelled.")

                // Permission was granted. Start updates.
                grantResults.any { it == PackageManager.PERMISSION_GRANTED } -> {
                    // Either grant counts, which matches hasLocationPermission; for example, fine
                    // denied and coarse granted gives [DENIED, GRANTED], which still starts
                    // updates and clears the stored denial.
                    Timber.i("Location -> Permission granted, updates requested, starting location updates.")
                    preferencesHelper.setHasLocationPermissionDenied(false)
                    startLocationUpdates()
                }

                else -> {
                    Timber.i("Location -> Permission denied.")
                    // The stored denial makes requestLocationPermission skip the system dialog on
                    // later calls, unless the system reports that a rationale is due.
                    preferencesHelper.setHasLocationPermissionDenied(true)
                    // Notify the user via a Snackbar that the permission was denied, with a shortcut to the app settings.
                    activitySnackbarRes(R.string.permissions_denied_location).showWithActionResId(
                        R.string.permissions_button_settings,
                    ) { view ->
                        openAppSettings(this@LocationActivity, view)
                    }
                }
            }
        }
    }

    /**
     * True when either fine or coarse location is granted, so coarse-only access still lets
     * updates start.
     */
    private fun hasLocationPermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val resultCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        Timber.d("Location -> Fine location permission granted: ${result == PackageManager.PERMISSION_GRANTED}, Coarse location granted: ${resultCoarse == PackageManager.PERMISSION_GRANTED}")
        return result == PackageManager.PERMISSION_GRANTED || resultCoarse == PackageManager.PERMISSION_GRANTED
    }

    /**
     * When a rationale is due for either permission, the snackbar's OK action asks again
     * regardless of the stored denial flag. Otherwise the dialog appears only if no denial was
     * stored, so a denial recorded in onRequestPermissionsResult silences later plain calls.
     */
    private fun requestLocationPermission() {
        // Provide an additional rationale to the user.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Timber.i("Location -> Displaying permission rationale to provide additional context.")
            activitySnackbarRes(R.string.permissions_location_rationale).showWithActionResId(
                R.string.ok,
            ) {
                requestPermissionsFromRationale(this@LocationActivity)
            }
        } else {
            Timber.i("Location -> Requesting permission")
            if (!preferencesHelper.getHasLocationPermissionDenied()) {
                // Request permission.
                requestPermissionsFromRationale(this)
            } else {
                Timber.w("Location -> Requesting permission - Never ask user again")
            }
        }
    }

    /* LOCATION FLOW */

    fun startLocationFlow() {
        // Does nothing when the app configuration disables location. With permission it goes
        // straight to the settings check; without it, onRequestPermissionsResult resumes the flow
        // after the user answers.
        if (assetsHelper.isLocationPermissionEnabled) {
            if (hasLocationPermission()) {
                startLocationUpdates()
            } else {
                requestLocationPermission()
            }
        }
    }

    /**
     * Registers repeating updates with the field locationRequest rather than fetching one fix, so
     * results keep arriving and overwrite the stored coordinates until the callback is removed.
     * MissingPermission is suppressed because hasLocationPermission guards the registration below.
     */
    @SuppressLint("MissingPermission")
    fun requestCurrentLocation() {
        Timber.d("Location -> getAndSaveCurrentLocation: locationRequest=$locationRequest")
        // A previously registered callback is removed before a new one replaces it.
        callback?.let {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(it)
        }
        // Stops once the activity is destroyed, for example when the settings check answers late,
        // so no callback is registered after onDestroy has already run its removal.
        if (isDestroyed) return
        callback = object : LocationCallback() {

            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                super.onLocationAvailability(locationAvailability)
                Timber.d("Location -> onLocationAvailability=${locationAvailability}")
            }

            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                // lastLocation is the newest fix in the batch; a null value is only logged and
                // leaves the stored coordinates unchanged.
                val googleLocation = locationResult.lastLocation
                Timber.d("Location -> onLocationResult: googleLocation=${googleLocation}")
                if (googleLocation != null) {
                    Timber.d("Location -> Received location: $googleLocation")
                    preferencesHelper.setLastLocationCoordinates(googleLocation.latitude, googleLocation.longitude)
                    // Posted only after the coordinates are saved, so listeners that read
                    // preferences see the new values.
                    ReloadWidgetEventBus.post(ReloadWidgetEvent.Location(true))
                } else {
                    Timber.e("Location -> Failed receiving location, last location is null.")
                }
            }
        }
        // Without permission nothing is registered, although the new callback still stays in the
        // field.
        if (hasLocationPermission()) {
            callback?.let {
                LocationServices
                    .getFusedLocationProviderClient(this)
                    .requestLocationUpdates(
                        locationRequest,
                        it,
                        Looper.myLooper(),
                    )
            }
        }
    }

    /**
     * Builds a request with the same priority and intervals as the field, then asks the settings
     * client whether the device can serve it. The answer arrives asynchronously through exactly
     * one of the two listeners.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        Timber.d("Location -> startLocationUpdates")
        LocationRequest
            .Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 86_400_000L)
            .setMinUpdateIntervalMillis(14_400_000L)
            .build()
            .also {
                val locationSettingsRequest = LocationSettingsRequest.Builder()
                    .addLocationRequest(
                        it,
                    )
                    .build()

                LocationServices
                    .getSettingsClient(this)
                    .checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener { response -> onSettingsSatisfied(this, response) }
                    .addOnFailureListener { exception -> handleSettingsFailure(this, exception) }
            }
    }

    /* COMPANION */

    companion object {

        /**
         * Only two status codes are acted on; any other failure status ends the flow silently.
         * RESOLUTION_REQUIRED comes with a ResolvableApiException, whose resolution intent opens
         * the system dialog.
         */
        private fun handleSettingsFailure(activity: LocationActivity, exception: Exception) {
            (exception as ApiException).also {
                when (it.statusCode) {
                    ConnectionResult.RESOLUTION_REQUIRED -> {
                        Timber.i("Location -> onFailure - settings are not satisfied. Attempting to upgrade location settings.")
                        // The resolution dialog is shown at most once every 24 hours
                        if (activity.preferencesHelper.getLastLocationAccessTimestamp() + 86_400_000L < System.currentTimeMillis()) {
                            // The timestamp is written before the dialog launches, so a cancelled
                            // dialog still counts; for example, after a dialog at time T, any
                            // failure before T + 86,400,000 ms only logs the warning.
                            activity.preferencesHelper.setLastLocationAccessTimestamp(System.currentTimeMillis())
                            // Location settings are not satisfied, but this can be fixed
                            // by showing the user a dialog.
                            (exception as ResolvableApiException).also { resolvable ->
                                activity.settingsResolutionLauncher.launch(
                                    IntentSenderRequest.Builder(resolvable.resolution).build(),
                                )
                            }
                        } else {
                            Timber.w("Location -> startResolutionForResult-Dialog was ignored, already shown in last 24 hours")
                        }
                    }
                    // A dialog cannot change these settings, so only an error is logged and no
                    // updates are requested.
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        Timber.e("Location -> settings are inadequate, and cannot be fixed here. Fix in Settings.")
                    }
                }
            }
        }

        /**
         * The response is not inspected; satisfied settings go straight to registering updates.
         */
        private fun onSettingsSatisfied(activity: LocationActivity, it: LocationSettingsResponse) {
            // All location settings are satisfied, receive location updates
            activity.requestCurrentLocation()
        }

        /**
         * Opens this app's system details screen, addressed by its package name, where the user
         * can grant the permission by hand; the view argument is not used.
         */
        private fun openAppSettings(activity: LocationActivity, view: View) = activity.startActivity(
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS // "android.settings.APPLICATION_DETAILS_SETTINGS", // Intent action
                data = Uri.fromParts("package", activity.packageName, null) // Intent data
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            },
        )

        /**
         * Asks for fine and coarse together under request code 3003, the only code that
         * onRequestPermissionsResult handles.
         */
        private fun requestPermissionsFromRationale(activity: LocationActivity) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                3003,
            )
        }
    }
}
