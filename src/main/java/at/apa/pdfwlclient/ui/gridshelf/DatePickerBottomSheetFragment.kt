/*
 * Shows a bottom sheet with a date picker for choosing an archive date and reports the result
 * through two callbacks. A caller builds it with newInstance, passing the current date and a lower
 * bound as strings in the arguments, then calls initDialogFragment to store the callbacks and show
 * the sheet. When the view is created, the picker starts at the parsed current date, and its upper
 * bound is the end of today. Its lower bound is set later in a coroutine, from the passed bound
 * and the stored archive period. Confirm sends the picked date as an ISO string, reset invokes the
 * reset callback, and each of the three buttons dismisses the sheet.
 */
package at.apa.pdfwlclient.ui.gridshelf

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.data.DataManager
import app.support.DateUtil
import app.support.endOfDay
import app.support.toEpochMillis
import app.support.toZonedDateTime
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.StatsManager
import app.ui.binding.ArchiveDialogBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import logging.Logger
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeParseException
import java.util.Calendar
import java.util.GregorianCalendar
import javax.inject.Inject
import kotlinx.coroutines.launch

class DatePickerBottomSheetFragment : BaseBottomSheetDialogFragment() {

  @Inject
  lateinit var dateUtil: DateUtil

  @Inject
  lateinit var statsManager: StatsManager

  @Inject
  lateinit var dataManager: DataManager

  private var onResetArchive: (() -> Unit)? = null
  private var onArchiveDateSet: ((String) -> Unit)? = null

  /**
   * Non-null view of archiveBinding; it is only usable between onDialogViewCreated and
   * onDestroyView, and it throws once the binding is cleared.
   */
  private val binding: ArchiveDialogBinding get() = archiveBinding!!

  private var archiveBinding: ArchiveDialogBinding? = null
  /**
   * Blocks a second show() on this instance while it is shown; onDestroyView resets it so the same
   * instance can be shown again.
   */
  private var isDialogAdded = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    dialogFragmentComponent.inject(this)
    statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.GridShelfOpenDatePicker))
  }

  override fun onDestroyView() {
    super.onDestroyView()
    isDialogAdded = false
    archiveBinding = null
  }

  /**
   * The callbacks are replaced even when the sheet is already shown, so the latest pair is the one
   * the visible sheet calls.
   */
  fun initDialogFragment(fragmentManager: FragmentManager, onResetArchive: () -> Unit, onArchiveDateSet: (String) -> Unit) {
    this.onResetArchive = onResetArchive
    this.onArchiveDateSet = onArchiveDateSet

    if (isDialogAdded) {
      Logger.warn("initDialogFragment: already added, do not open second bottomsheet...")
    } else {
      isDialogAdded = true
      show(fragmentManager, "DatePickerFragment_FLAG")
    }
  }

  override fun onDialogViewCreated(dialog: Dialog, view: View) {
    archiveBinding = ArchiveDialogBinding.bind(view)
    // Missing arguments fall back to an empty string, which dateParts turns into today.
    val currentArchiveDate = arguments?.getString(BUNDLE_ARCHIVE_DATE, "") ?: ""
    val computedMinDate = arguments?.getString(BUNDLE_ARCHIVE_MIN_DATE, "") ?: ""

    Logger.debug("DatePickerBottomSheetFragment currentArchiveDate=$currentArchiveDate")
    Logger.debug("DatePickerBottomSheetFragment Min Issue Date=$computedMinDate")

    val (currentYear, currentMonth, currentDay) = currentArchiveDate.dateParts()
    // These mutable copies are captured by the picker listener and read by the confirm button, so
    // confirm sends the last date the user picked.
    var year = currentYear
    var month = currentMonth
    var day = currentDay

    binding.archivePicker.apply {
      // The upper bound is the end of today in the app zone, so future dates cannot be chosen.
      maxDate = ZonedDateTime.now(DateUtil.getZone()).endOfDay.toEpochMillis
      init(year, month, day) { _, newYear, newMonth, newDay ->
        year = newYear
        month = newMonth
        day = newDay
      }
      isNestedScrollingEnabled = true
    }

    binding.run {
      positiveButton.setOnClickListener {
        onArchiveDateSet?.invoke(formatDate(year, month, day))
        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.GridShelfChooseDate))
        dismiss()
      }
      neutralButton.setOnClickListener {
        dismiss()
      }
      negativeButton.setOnClickListener {
        onResetArchive?.invoke()
        dismiss()
      }
    }

    // The peek height is set to the sheet's measured height, so the collapsed state already shows
    // the whole sheet.
    dialog.setOnShowListener {
      val bottomSheet = view.parent as View
      val coordinator = bottomSheet.parent as CoordinatorLayout
      BottomSheetBehavior.from(bottomSheet).apply {
        peekHeight = bottomSheet.height
      }
      coordinator.parent.requestLayout()
    }
    // The lower bound needs a database read, so it is applied after the view is set up; until then
    // the picker keeps its default minimum.
    lifecycleScope.launch {
      val minDate = getMinDateWithArchivePeriod(computedMinDate)
      Logger.info("DatePickerBottomSheetFragment minDate: $minDate, currentYear:$year, currentMonth:$month, currentDay:$day")
      binding.archivePicker.minDate = minDate.toEpochMillis
      // An empty bound hides the end-date label, but text is still appended to the hidden label
      // below.
      if (computedMinDate.isEmpty()) {
        binding.enddateText.visibility = View.GONE
      }
      with(binding.enddateText) {
        append(" ${dateUtil.formatMpsDefaultDate(minDate.toLocalDate())}")
      }
    }
  }

  /**
   * The month is zero-based, as in Calendar and the picker, so month 2 means March. The calendar
   * keeps the current time of day, and the ISO formatter decides which fields appear in the
   * output.
   */
  private fun formatDate(year: Int, month: Int, day: Int): String {
    val calendar = GregorianCalendar().apply {
      set(Calendar.YEAR, year)
      set(Calendar.MONTH, month)
      set(Calendar.DAY_OF_MONTH, day)
    }
    return dateUtil.isoDateFormatter.format(calendar.time.toZonedDateTime())
  }

  /**
   * Parses an ISO local date; empty or unparseable input yields today. The month is returned
   * zero-based for the picker, so March comes back as 2.
   */
  private fun String.dateParts(): IntArray {
    var date = LocalDate.now(DateUtil.getZone())
    if (this.isNotEmpty()) {
      try {
        date = LocalDate.parse(this)
      } catch (dateTimeException: DateTimeParseException) {
        dateTimeException.printStackTrace()
      }
    }
    return intArrayOf(date.year, date.monthValue - 1, date.dayOfMonth)
  }

  /**
   * Returns the later of the passed bound and the end of today minus the archive period. For
   * example, a period of 30 gives end of today minus 30 days, and a passed bound after that wins.
   * A period of 0, missing settings, or 999999 and above skip the limit and return the parsed
   * bound.
   */
  private suspend fun getMinDateWithArchivePeriod(date: String): ZonedDateTime {
    val archivePeriod = dataManager.databaseHelper.getApplicationSettings()?.availablePeriod ?: 0
    val newDate = dateUtil.parseIsoZonedDateTime(date)
    Logger.info("DatePickerBottomSheetFragment getMinDateWithArchivePeriod newDate: $newDate, \n" +
            "archivePeriod: $archivePeriod, date: $date")
    val isLimited = archivePeriod in 1 until 999999 // 0 (not set) and 999999 or more mean no limit
    if (isLimited) {
      val zdt = ZonedDateTime.now(DateUtil.getZone()).endOfDay.minusDays(archivePeriod.toLong())
      Logger.info("DatePickerBottomSheetFragment getMinDateWithArchivePeriod zdt: $zdt")
      if (newDate.isAfter(zdt)) {
        return newDate
      }
      return zdt
    }
    return newDate
  }

  companion object {
    private const val BUNDLE_ARCHIVE_DATE: String = "BUNDLE_ARCHIVE_DATE"
    private const val BUNDLE_ARCHIVE_MIN_DATE: String = "BUNDLE_ARCHIVE_MIN_DATE"

    /**
     * The dates travel in the arguments, so they survive fragment recreation; the callbacks are
     * plain fields and must be set through initDialogFragment.
     */
    fun newInstance(date: String, minDate: String): DatePickerBottomSheetFragment {
      return DatePickerBottomSheetFragment().apply {
        arguments = Bundle().apply {
          putString(BUNDLE_ARCHIVE_DATE, date)
          putString(BUNDLE_ARCHIVE_MIN_DATE, minDate)
        }
      }
    }
  }

  override val layoutResId: Int
    get() = R.layout.dialog_shelf_archivepicker
}
