/*
 * A developer screen that shows the stored OAuth2 access token, refresh token and access-token
 * expiry, and lets buttons overwrite them with a placeholder string, an empty string or a zero
 * expiry. Each button writes one preference and then calls the matching update method to redraw
 * its text. The refresh-token and expiry update methods also overwrite the access token with the
 * placeholder when their condition holds, and then redraw the access token. Because of this, the
 * order of the update calls decides what the access token finally shows.
 */
package at.apa.pdfwlclient.util.dev

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import app.prefs.AppPreferences
import app.ui.binding.AuthenticationDebugBinding
import at.apa.pdfwlclient.ui.BaseActivity
import java.util.Date
import javax.inject.Inject

@SuppressLint("SetTextI18n")
class AuthenticationDebugActivity : BaseActivity() {

    @Inject
    lateinit var preferencesHelper: AppPreferences

    private lateinit var binding: AuthenticationDebugBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AuthenticationDebugBinding.inflate(layoutInflater)
        // Injection must finish before the update calls below, because they read
        // preferencesHelper.
        activityComponent.inject(this)
        setContentView(binding.rootLayout)

        setupToolbar(binding.toolbarInclude.toolbar)

        setSupportActionBar(binding.toolbarInclude.toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = ""
        }

        // The access token is drawn first. The next two calls may replace it with the placeholder
        // and redraw it, for example when the expiry is already 0 or the refresh token is empty.
        updateAccessTokenText()
        updateRefreshTokenText()
        updateAccessTokenExpiry()

        binding.btnInvalidateAccesstoken.setOnClickListener { invalidateAccessToken() }
        binding.btnInvalidateRefreshtoken.setOnClickListener { invalidateRefreshToken() }
        binding.btnExpireAccesstoken.setOnClickListener { expireAccessToken() }
        binding.btnClearAccesstoken.setOnClickListener { clearAccessToken() }
        binding.btnClearRefreshtoken.setOnClickListener { clearRefreshToken() }
    }

    private fun invalidateAccessToken() {
        preferencesHelper.oauth2AccessToken = "this is not a valid accesstoken"
        updateAccessTokenText()
    }

    private fun invalidateRefreshToken() {
        preferencesHelper.oauth2RefreshToken = "this is not a valid refreshtoken"
        updateRefreshTokenText()
    }

    private fun expireAccessToken() {
        // Setting the expiry to 0 does not reset the access token here, because that check sits in
        // updateRefreshTokenText. It only applies the next time that method runs.
        preferencesHelper.oauth2AccessTokenExpirationDateInMillis  = 0
        updateAccessTokenExpiry()
    }

    private fun clearAccessToken() {
        preferencesHelper.oauth2AccessToken = ""
        updateAccessTokenText()
    }

    private fun clearRefreshToken() {
        preferencesHelper.oauth2RefreshToken = ""
        updateRefreshTokenText()
    }

    private fun updateAccessTokenText() {
        binding.accesstoken.text = "AccessToken:\n" + preferencesHelper.oauth2AccessToken
    }

    private fun updateAccessTokenExpiry() {
        // Date.toString prints the instant in the device's default time zone, so an expiry of 0
        // shows the epoch start.
        binding.expiresin.text =
            "AccessToken expires in:\n" + Date(preferencesHelper.oauth2AccessTokenExpirationDateInMillis)

        //Reset Accesstoken if RefreshToken is invalid or does not exist anymore
        if (preferencesHelper.oauth2RefreshToken == "this is not a valid refreshtoken" ||
            preferencesHelper.oauth2RefreshToken.isNullOrEmpty()
        ) {
            preferencesHelper.oauth2AccessToken = "this is not a valid accesstoken"
            updateAccessTokenText()
        }
    }

    private fun updateRefreshTokenText() {
        binding.refreshtoken.text = "RefreshToken:\n" + preferencesHelper.oauth2RefreshToken

        //reset accesstoken if AccessTokenExpirationDateInMillis does not exist anymore
        if (preferencesHelper.oauth2AccessTokenExpirationDateInMillis == 0L) {
            preferencesHelper.oauth2AccessToken = "this is not a valid accesstoken"
            updateAccessTokenText()
        }
    }

    /**
     * The toolbar's up arrow closes the screen. Other items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

}
