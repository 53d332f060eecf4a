/*
 * Hosts the region picker. It sets up a toolbar screen and, on first creation, places a single
 * RegionsFragment under a fixed tag. The toolbar's up arrow closes the screen only once that
 * fragment reports a chosen region. The tag written in onCreate is the one read back in
 * onOptionsItemSelected, so the two must match.
 */
package at.apa.pdfwlclient.ui.regions

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentTransaction
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.ActivityRegionsBinding

class RegionsActivity : BaseActivity() {

    private lateinit var binding: ActivityRegionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate
        binding = ActivityRegionsBinding.inflate(layoutInflater)

        // Inject
        activityComponent.inject(this@RegionsActivity)

        setContentView(binding.root)
        applyWindowInsets(
            rootView = binding.appBar.toolbar,
            nestedScrollView = binding.container
        )

        setSupportActionBar(binding.appBar.toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.title = ""
        }

        // On recreation the fragment manager restores the fragment itself, so running replace
        // again would swap the restored instance for a fresh one.
        if (savedInstanceState == null) {
            val regionsFragment = RegionsFragment.create()

            val transaction = supportFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.replace(R.id.contentContainer, regionsFragment, "RegionsFragment")
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // respond to menu item selection
                (supportFragmentManager.findFragmentByTag("RegionsFragment") as? RegionsFragment)?.let {
                    if (it.hasRegionBeenSelected()) {
                        finish()
                    } else {
                        showToast(at.apa.pdfwlclient.whitelabel.R.string.region_selection_needed)
                    }
                }
                // The up press is consumed even when no fragment with that tag is found, so in
                // that case nothing happens and the screen stays open.
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }
}
