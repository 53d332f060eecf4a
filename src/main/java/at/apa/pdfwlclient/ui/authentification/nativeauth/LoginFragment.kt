/*
 * Native username and password login screen, implementing LoginView and driven by an injected
 * LoginPresenter. newInstance packs the issue id, the news item id and the abo result fields into
 * the arguments, and onCreateView reads them back. onViewCreated attaches the presenter, wires the
 * buttons, starts session validation and passes the error message and result code to the host
 * NativeAuthActivity. A tap on the login button hides the form and runs presenter.login in
 * lifecycleScope. The presenter then calls onLoginError or onInvalidInput, which restore the form
 * and show a toast, or onLoginSuccess, which hands the ids back to the calling activity and
 * finishes it.
 */
package at.apa.pdfwlclient.ui.authentification.nativeauth

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import logging.Logger
import app.login.LoginPresenter
import app.login.LoginView
import app.prefs.AppConfig
import app.prefs.LoginManager
import app.support.DateUtil
import app.support.UrlHelper
import app.ui.binding.LoginFragmentBinding
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class LoginFragment : BaseFragment(), LoginView {
    @Inject
    lateinit var loginPresenter: LoginPresenter

    @Inject
    lateinit var dataProvider: LoginManager

    @Inject
    lateinit var assetHelper: AppConfig

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var navigationHelper: DateUtil

    private lateinit var binding: LoginFragmentBinding

    private var issueId: String? = null
    private var newsItemId: String? = null
    private var aboResultCode: String? = null
    private var customerErrorMessage: String? = null
    private var customerErrorCode: String? = null

    /**
     * true hides the keyboard, the form and all links. false shows the form and the button again,
     * but each link reappears only if its configured URL is non-empty.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            dismiss()
            viewUtil.hideKeyboard(requireActivity())
            binding.loginLayout.visibility = View.GONE
            binding.forgotPasswordText.visibility = View.GONE
            binding.registerUserText.visibility = View.GONE
            binding.loginButton.visibility = View.GONE
        } else {
            finishView()

            binding.loginLayout.visibility = View.VISIBLE
            binding.loginButton.visibility = View.VISIBLE
            updateFirstLinkVisibility()
            updateSecondLinkVisibility()
        }
    }

    /**
     * Uses the same config URL that the click listener opens, so the link is visible only when
     * there is somewhere to go.
     */
    private fun updateFirstLinkVisibility() {
        if (assetHelper.urlLoginForgotPwd.isNotEmpty()) {
            binding.forgotPasswordText.visibility = View.VISIBLE
        } else {
            binding.forgotPasswordText.visibility = View.GONE
        }
    }

    private fun updateSecondLinkVisibility() {
        if (assetHelper.urlLoginRegisterUser.isNotEmpty()) {
            binding.registerUserText.visibility = View.VISIBLE
        } else {
            binding.registerUserText.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here so the lateinit fields are set before onCreateView and
        // onViewCreated use them. Reading one earlier throws UninitializedPropertyAccessException.
        component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LoginFragmentBinding.inflate(inflater, container, false)

        // The keys must match those written in newInstance. Without arguments, all five fields
        // stay null.
        arguments?.let { bundle ->
            issueId = bundle.getString("BUNDLE_ISSUE_ID")
            newsItemId = bundle.getString("BUNDLE_NEWSITEM_ID")
            aboResultCode = bundle.getString("BUNDLE_ABO_RESULTCODE")
            customerErrorMessage = bundle.getString("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
            customerErrorCode = bundle.getString("BUNDLE_ABO_CUSTOMERERRORCODE")
        }

        Logger.debug(
            "onCreateView: clickedIssueId=${issueId}, newsItemId=${newsItemId}, " +
                    "aboResultCode=${aboResultCode}, customerErrorMessage=${customerErrorMessage}, customerErrorCode=$customerErrorCode"
        )

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onViewCreated.
        loginPresenter.detachView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as AppCompatActivity).supportActionBar?.apply {
            title = ""
        }

        // Attached before the presenter calls below so that its callbacks reach this view.
        loginPresenter.attachView(this)

        // Stays hidden unless the presenter calls showFreeDays.
        binding.freeDaysText.visibility = View.GONE

        binding.forgotPasswordText.setOnClickListener {
            urlHelper.openExternalUrl(requireActivity(), assetHelper.urlLoginForgotPwd)
        }

        binding.registerUserText.setOnClickListener {
            urlHelper.openExternalUrl(requireActivity(), assetHelper.urlLoginRegisterUser)
        }

        binding.loginButton.setOnClickListener {
            // Hiding the button first means further taps cannot start a second login until an
            // error callback shows it again.
            setLoading(true)
            lifecycleScope.launch {
                // Hiding the inputs does not clear them, so the text read here is what the user
                // typed.
                loginPresenter.login(binding.usernameInput.text.toString(), binding.passwordInput.text.toString())
            }
        }

        updateFirstLinkVisibility()
        updateSecondLinkVisibility()

        lifecycleScope.launch {
            loginPresenter.validateSession()
        }

        (requireActivity() as NativeAuthActivity).showAboResult(customerErrorMessage, aboResultCode)
    }

    override fun onLoginError(errorMessage: String) {
        Logger.debug("NativeAuth -> onLoginError: $errorMessage")
        setLoading(false)
        showToast(errorMessage)
    }

    override fun onInvalidInput() {
        setLoading(false)
        showToast(getString(R.string.login_invalidinput))
    }

    /**
     * The form is not restored, because the activity finishes at the end of this method.
     */
    override fun onLoginSuccess() {
        Logger.debug("NativeAuth -> onLoginSuccess")

        val resultIntent = Intent()
        // Sends the ids back so the caller can continue to the item that triggered the login. Null
        // ids are stored as null extras.
        resultIntent.putExtra("BUNDLE_ISSUE_ID", issueId)
        resultIntent.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        requireActivity().setResult(
            3081, resultIntent
        )
        requireActivity().finish()
    }

    override fun showFreeDays(freeDaysAsString: String) {
        // The presenter's string fills the placeholder in the login_freedays format string.
        binding.freeDaysText.text = String.format(requireActivity().getString(R.string.login_freedays), freeDaysAsString)
        binding.freeDaysText.visibility = View.VISIBLE
    }

    companion object {
        /**
         * The arguments go into a Bundle so they survive when the fragment is recreated.
         * customerErrorCode is read back only for logging.
         */
        fun newInstance(
            issueId: String?, newsItemId: String?, resultCode: String?, customerErrorMessage: String?, customerErrorCode: String?
        ): LoginFragment = LoginFragment().apply {
            arguments = Bundle().apply {
                putString("BUNDLE_ISSUE_ID", issueId)
                putString("BUNDLE_NEWSITEM_ID", newsItemId)
                putString("BUNDLE_ABO_RESULTCODE", resultCode)
                putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", customerErrorMessage)
                putString("BUNDLE_ABO_CUSTOMERERRORCODE", customerErrorCode)
            }
        }
    }
}
