package app.login

import app.injection.ViewCallbacks

/** The native login form as LoginPresenter sees it (LoginFragment). */
interface LoginView : ViewCallbacks {
    fun onLoginError(errorMessage: String)

    fun onInvalidInput()

    fun onLoginSuccess()

    fun showFreeDays(freeDaysAsString: String)
}
