package splash

import android.content.Context

/** The splash screen as SplashPresenter drives it through the start: registration, patch, settings, then the shelf. */
interface SplashView {
    val context: Context

    fun onDeviceNotRegistered()

    fun onDeviceAlreadyRegistered()

    fun onDeviceRegistrationFinished()

    fun onDevicePatched()

    fun onInvalidDeviceId()

    fun openShelf()

    fun showTitle(title: String)

    fun showDialog(message: String)

    fun showErrorState()

    fun setVisibleConditionToFalse()
}
