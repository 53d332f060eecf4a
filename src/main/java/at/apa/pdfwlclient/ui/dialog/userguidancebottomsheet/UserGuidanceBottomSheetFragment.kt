/*
 * Shows a non-cancelable guidance bottom sheet whose content depends on a UserGuidanceType, passed
 * with an issue count and a disk-space value through the arguments bundle built by newInstance.
 * onCreate injects dependencies and reads those arguments. layoutResId then picks a view-pager
 * layout for three types and a simple tooltip layout for all others, and onDialogViewCreated
 * applies the same split through bindViewPagerDialog or bindSimpleDialog. Every button dismisses
 * the sheet, except that the maintenance button dismisses it only when an emergency URL is set.
 * The automatic-deletion button also enables deletion and opens PreferenceActivity, and the
 * maintenance button opens the emergency URL in the in-app browser.
 */
package at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.support.formatFileSize
import app.support.UrlHelper
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.TooltipBinding as UserguidanceSimpleDialogBinding
import app.ui.binding.UserGuidanceBinding as UserguidanceViewpagerDialogBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import guidance.UserGuidanceAdapter
import javax.inject.Inject
import logging.Logger

class UserGuidanceBottomSheetFragment() : BaseBottomSheetDialogFragment() {

  /**
   * Stays null when no arguments or no type were passed; then the simple layout is used and
   * nothing is bound.
   */
  private var guidanceType: UserGuidanceType? = null
  private var numberOfIssues: Long = 0L
  private var usedDiskSpace: Long = 0L
  private var isShown = false
  /**
   * Holds either of the two binding classes, and callers cast it to the one that matches
   * guidanceType.
   */
  private var binding: ViewBinding? = null


  @Inject
  lateinit var assetsHelper: AppConfig

  @Inject
  lateinit var preferencesHelper: AppPreferences

  @Inject
  lateinit var urlHelper: UrlHelper

  private fun getBinding() = binding!!

  private fun bindViewPagerDialog(
    type: UserGuidanceType,
    binding: UserguidanceViewpagerDialogBinding
  ) {
    // Only reached for the three view-pager types, so the else branch covers
    // USERGUIDANCE_SHOW_ARTICLEREADER_ICONS.
    val pageItems = when (type) {
      UserGuidanceType.USERGUIDANCE_SHOW_PDFREADER_GESTURES -> UserGuidanceItems.provider.pdfReaderGestureItems()
      UserGuidanceType.USERGUIDANCE_DORLANOR_HELP -> UserGuidanceItems.provider.dorlaNorHelpItems()
      else -> {
        // The cast is unchecked, so the host here must be an ArticleReaderActivity or null. With a
        // null host, notOnlyBookmarking is false.
        val activity: ArticleReaderActivity? = activity as ArticleReaderActivity?
        UserGuidanceItems.provider.articleReaderItems(
          audioOn = assetsHelper.isReaderShowAudioButton,
          sharingOn = assetsHelper.isArticlereaderShowSharebutton,
          printingOn = assetsHelper.isArticlereaderShowPrintbutton,
          searchingOn = assetsHelper.isArticlereaderShowSearchbutton,
          notOnlyBookmarking = activity?.loginHelper?.isLoggedIn == true
        )
      }
    }
    val config = UserGuidanceInfo.forType(type)

    binding.userGuidanceHeader.setText(getString(config.titleRes()))
    binding.userGuidanceViewPager.adapter = UserGuidanceAdapter(models = pageItems)
    // The indicator gets the same page count as the adapter, and PageChangeListener moves it to
    // each selected page.
    binding.viewPagerIndicator.setAmountOfPages(pageItems.size)

    binding.userGuidanceViewPager.registerOnPageChangeCallback(
      PageChangeListener(binding)
    )

    binding.positiveButton.setOnClickListener { onViewPagerCloseClicked(this, it) }
  }

  private fun bindSimpleDialog(
    type: UserGuidanceType,
    binding: UserguidanceSimpleDialogBinding
  ) {
    val config = UserGuidanceInfo.forType(type)

    // The positive listener set here is replaced below for the automatic-deletion and maintenance
    // types.
    binding.positiveButton.isEnabled = true
    binding.positiveButton.setOnClickListener { onSimpleCloseClicked(this, it) }
    binding.negativeButton.setOnClickListener { onSecondaryCloseClicked(this, it) }

    binding.positiveButton.text = getString(config.positiveButtonTextRes())

    binding.tooltipHeader.setText(getString(config.titleRes()))
    // A resource id of 0 means there is no subheader, so the view is hidden.
    if (config.subheaderRes() != 0) {
      binding.tooltipSubheader.setText(getString(config.subheaderRes()))
    } else {
      binding.tooltipSubheader.visibility = View.GONE
    }
    binding.tooltipIcon.setImageResource(config.iconRes())

    when (type) {
      UserGuidanceType.USERGUIDANCE_AUTOMATIC_DELETE -> {

        // The text resource takes two format arguments. The first is the issue count as a string,
        // for example "12" for numberOfIssues 12, and the second is usedDiskSpace passed through
        // formatFileSize.
        binding.tooltipText.text = resources.getString(
          config.textRes(),
          numberOfIssues.toString(),
          formatFileSize(usedDiskSpace)
        )
        binding.negativeButton.visibility = View.VISIBLE
        binding.positiveButton.setOnClickListener { onAutomaticDeleteClicked(this, it) }

      }

      UserGuidanceType.USERGUIDANCE_MAINTENANCE -> {
        binding.tooltipText.setText(getString(config.textRes()))
        binding.negativeButton.visibility = View.VISIBLE
        binding.positiveButton.setOnClickListener { onMaintenanceClicked(this, it) }
      }

      else -> {
        binding.tooltipText.setText(getString(config.textRes()))
        binding.negativeButton.visibility = View.GONE
      }
    }
  }

  override val layoutResId: Int get() {
    // guidanceType is filled in onCreate, so before that this returns the simple layout. The three
    // types listed must stay the same as those in onDialogViewCreated, since each binding class
    // expects the views of its own layout.
    return when (this.guidanceType) {
      UserGuidanceType.USERGUIDANCE_DORLANOR_HELP,
      UserGuidanceType.USERGUIDANCE_SHOW_ARTICLEREADER_ICONS,
      UserGuidanceType.USERGUIDANCE_SHOW_PDFREADER_GESTURES -> R.layout.userguidance_viewpager_dialog
      else -> R.layout.userguidance_simple_dialog
    }
  }

  override fun onDialogViewCreated(
    dialog: Dialog,
    view: View
  ) {
    // With no type nothing is bound and binding stays null; only the show listener is set.
    guidanceType?.let { type ->
      when (type) {
        UserGuidanceType.USERGUIDANCE_DORLANOR_HELP,
        UserGuidanceType.USERGUIDANCE_SHOW_ARTICLEREADER_ICONS,
        UserGuidanceType.USERGUIDANCE_SHOW_PDFREADER_GESTURES -> {
          binding = UserguidanceViewpagerDialogBinding.bind(view)
          bindViewPagerDialog(
            type = type,
            binding = getBinding() as UserguidanceViewpagerDialogBinding
          )
        }

        else -> {
          binding = UserguidanceSimpleDialogBinding.bind(view)
          bindSimpleDialog(
            type = type,
            binding = getBinding() as UserguidanceSimpleDialogBinding
          )
        }
      }
    }
    // Expansion runs on show because the sheet's height is measured by then.
    dialog.setOnShowListener { expandSheet(view, it) }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    dialogFragmentComponent.inject(
      injectionTarget = this
    )

    // Back presses and taps outside do not close the sheet, so it closes only through its buttons.
    setCancelable(false)

    guidanceType = arguments?.let {
      BundleCompat.getParcelable(
        it,
        "BUNDLE_USERGUIDANCE_TYPE",
        UserGuidanceType::class.java
      )
    }
    // Missing values default to 0; for example, a bundle with no disk-space entry gives
    // usedDiskSpace 0.
    usedDiskSpace = arguments?.getLong("BUNDLE_USERGUIDANCE_USED_DISK_SPACE", 0L) ?: 0L
    numberOfIssues = arguments?.getLong("BUNDLE_USERGUIDANCE_NUMBER_OF_ISSUES", 0L) ?: 0L

    Logger.logger.info(
      "UserGuidance -> type: " + guidanceType +
          ", usedDiskSpace: " + usedDiskSpace + ", numberOfIssues: " + numberOfIssues
    )
  }

  override fun onDestroyView() {
    super.onDestroyView()

    isShown = false
    binding = null
  }

  /**
   * By checking <code>isShown</code>, it is ensured that the Dialog appears only one time
   */
  fun showOnce(fragmentManager: FragmentManager) {
    if (!isShown) {
      // bottomsheet not shown, open it
      isShown = true
      show(
        fragmentManager,
        "UserGuidanceBottomSheetFragment"
      )
    } else {
      Logger.logger.warning("initDialogFragment: already added, do not open second bottomsheet...")
    }
  }

  /**
   * commitAllowingStateLoss lets the sheet be added even after the host has saved its state, where
   * commit would throw. The added fragment may then be missing after a state restore.
   */
  override fun show(manager: FragmentManager, tag: String?) {
    val ft: FragmentTransaction = manager.beginTransaction()
    ft.add(this, tag)
    ft.commitAllowingStateLoss()
  }

  private class PageChangeListener(
    private val binding: UserguidanceViewpagerDialogBinding
  ) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
      super.onPageSelected(position)

      binding.viewPagerIndicator.setCurrentPage(position)
    }
  }

  companion object Factory {
    /**
     * numberOfIssues is widened to Long so that onCreate can read both counts with getLong. The
     * keys here must match those read in onCreate.
     */
    fun newInstance(
      type: UserGuidanceType,
      numberOfIssues: Int = 0,
      usedDiskSpace: Long = 0L
    ) = UserGuidanceBottomSheetFragment().apply {
      val bundle = Bundle().apply {
        putParcelable("BUNDLE_USERGUIDANCE_TYPE", type)
        putLong("BUNDLE_USERGUIDANCE_NUMBER_OF_ISSUES", numberOfIssues.toLong())
        putLong("BUNDLE_USERGUIDANCE_USED_DISK_SPACE", usedDiskSpace)
      }
      arguments = bundle
    }

    /**
     * Makes the collapsed sheet show its full height. The casts require the sheet container's
     * parent to be a CoordinatorLayout.
     */
    private fun expandSheet(view: View, dialogInterface: DialogInterface) {
      (view.parent as View).let { bottomSheet ->
        (bottomSheet.parent as CoordinatorLayout).let {
          val behaviour = BottomSheetBehavior.from(bottomSheet)
          behaviour.peekHeight = bottomSheet.height
          it.parent.requestLayout()
        }
      }
    }

    private fun onSimpleCloseClicked(
      fragment: UserGuidanceBottomSheetFragment,
      clickedView: View
    ) {
      fragment.dismiss()
    }

    private fun onSecondaryCloseClicked(
      fragment: UserGuidanceBottomSheetFragment,
      clickedView: View
    ) {
      fragment.dismiss()
    }

    private fun onViewPagerCloseClicked(
      fragment: UserGuidanceBottomSheetFragment,
      clickedView: View
    ) {
      fragment.dismiss()
    }

    private fun onAutomaticDeleteClicked(
      fragment: UserGuidanceBottomSheetFragment,
      clickedView: View
    ) {
      // Deletion is switched on before the settings screen starts, and that screen gets the
      // boolean extra set to true.
      fragment.preferencesHelper.settingsAutomaticDeletionEnabled = true

      val intent = Intent(fragment.activity, PreferenceActivity::class.java)
      intent.putExtra("BUNDLE_KEY_COMING_FROM_AUTOMATIC_DELETION_DIALOG", true)
      fragment.startActivity(intent)

      fragment.dismiss()
    }

    private fun onMaintenanceClicked(
      fragment: UserGuidanceBottomSheetFragment,
      clickedView: View
    ) {
      // With an empty emergency URL the button does nothing and the sheet stays open, since
      // dismiss sits inside the check.
      if (fragment.preferencesHelper.maintenanceEmergencyUrl.isNotEmpty()) {
        fragment.urlHelper.openInternalUrlInInAppBrowser(
          fragment.activity,
          fragment.preferencesHelper.maintenanceEmergencyUrl,
          isSimpleView = false
        )
        fragment.dismiss()
      }
    }
  }
}
