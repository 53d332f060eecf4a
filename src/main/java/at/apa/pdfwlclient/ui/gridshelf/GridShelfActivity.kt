/*
 * Hosts the grid shelf screen. start packs the row id, title, dashboard flag and date-picker flag
 * into the intent. onCreate reads them back and places a GridShelfFragment built from them in the
 * content container. The fragment is added only on first creation, because after recreation the
 * fragment manager restores it.
 */
package at.apa.pdfwlclient.ui.gridshelf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.GridShelfBinding

class GridShelfActivity : BaseActivity() {

  private lateinit var binding: GridShelfBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    activityComponent.inject(this)

    binding = GridShelfBinding.inflate(layoutInflater)
    setContentView(binding.root)

    val toolbar = binding.toolbarLayout.toolbar
    applyWindowInsets(toolbar, binding.contentContainer)

    setSupportActionBar(binding.toolbarLayout.toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    val title = intent.getStringExtra(BUNDLE_GRIDSHELF_TITLE)
    // -1 is used when no row id was passed, and the fragment receives it unchanged.
    val rowId = intent.getIntExtra(BUNDLE_GRIDSHELF_ROWCONFIGID, -1)
    // The dashboard flag reaches the fragment as its areFragmentsAttached argument.
    val areFragmentsAttached = intent.getBooleanExtra(BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD, false)
    val openDatePicker = intent.getBooleanExtra(BUNDLE_GRIDSHELF_OPENDATEPICKER, false)

    // Adding the fragment only when there is no saved state avoids stacking a second fragment over
    // the restored one.
    if (savedInstanceState == null) {
      val fragment = GridShelfFragment.newInstance(rowId, areFragmentsAttached, title, openDatePicker)
      supportFragmentManager.beginTransaction().run {
        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        replace(R.id.contentContainer, fragment, "GridShelfFragment")
        // Commits even if state was already saved, accepting that the transaction may be lost on
        // restore.
        commitAllowingStateLoss()
      }
    }
  }

  companion object {
    private const val BUNDLE_GRIDSHELF_TITLE: String = "BUNDLE_GRIDSHELF_TITLE"
    private const val BUNDLE_GRIDSHELF_ROWCONFIGID: String = "BUNDLE_GRIDSHELF_ROWCONFIGID"
    private const val BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD: String = "BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD"
    private const val BUNDLE_GRIDSHELF_OPENDATEPICKER: String = "BUNDLE_GRIDSHELF_OPENDATEPICKER"

    fun start(activity: Activity, rowId: Int, title: String?, isOpenedFromDashboard: Boolean, openDatePicker: Boolean) {
      val intent = Intent(activity, GridShelfActivity::class.java)
      intent.putExtras(Bundle().apply {
        putInt(BUNDLE_GRIDSHELF_ROWCONFIGID, rowId)
        putString(BUNDLE_GRIDSHELF_TITLE, title)
        putBoolean(BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD, isOpenedFromDashboard)
        putBoolean(BUNDLE_GRIDSHELF_OPENDATEPICKER, openDatePicker)
      })
      activity.startActivity(intent)
    }
  }
}
