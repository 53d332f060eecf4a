/*
 * Hosts AboCodeFragment in a single-screen activity with a logo toolbar and an up button.
 */
package at.apa.pdfwlclient.ui.abocode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentTransaction
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.AboCodeActivityBinding

@StabilityInferred(parameters = 0)
class AboCodeActivity : BaseActivity() {

    private lateinit var binding: AboCodeActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AboCodeActivityBinding.inflate(layoutInflater)
        activityComponent.inject(this)
        setContentView(binding.root)

        withLogo(binding.toolbar.toolbar, binding.toolbar.appBarLayout)
        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = AboCodeFragment.newInstance()
            supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentContainer, fragment, "AboCodeFragment")
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Up only finishes this activity, returning to whichever screen launched it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Passes no issue id, so the hosted fragment gets a null issue id and finishes without
         * setting a result.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, AboCodeActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
