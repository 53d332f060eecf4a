package app.login

import android.content.Context
import app.data.DataManager
import app.prefs.LoginManager
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import java.util.concurrent.TimeUnit

/** The native login form: checks the input, verifies the user on the backend through LoginManager, reports free days. */
class LoginPresenter(
    private val loginManager: LoginManager,
    private val dataManager: DataManager
) : BasePresenter<LoginView>() {

    private val callback = object : LoginManager.LoginCallback {
        override val context: Context?
            get() = view?.getViewContext()

        override fun onLoginError(resultCode: String?, customerErrorMessage: String?, customerErrorCode: String?) {
            val v = view ?: return
            val message = customerErrorMessage?.takeIf { it.isNotEmpty() } ?: v.getViewContext().getString(
                if (resultCode == "DENY") R.string.native_auth_errorcode_deny else R.string.native_auth_errorcode_autherror
            )
            v.onLoginError(message)
        }

        /** LoginManager reports an accepted login here. */
        override fun onLoginAborted() {
            view?.onLoginSuccess()
        }
    }

    suspend fun login(username: String, password: String) {
        if (username.isBlank() || password.isEmpty()) {
            view?.onInvalidInput()
            return
        }
        loginManager.verifyUserOnBackend(callback, username, password, null)
    }

    /** Shows the free days left when the backend granted this device a free period that has not ended. */
    suspend fun validateSession() {
        val expires = dataManager.databaseHelper.getDevice()?.freedaysExpiredTime ?: return
        val left = expires.time - System.currentTimeMillis()
        if (left > 0) {
            view?.showFreeDays(TimeUnit.MILLISECONDS.toDays(left + TimeUnit.DAYS.toMillis(1) - 1).toString())
        }
    }
}
