/*
 * Edits a search filter in a bottom sheet. newInstance packs the region groups, the current filter
 * and the default filter into the arguments, and onDialogViewCreated reads them back to fill a
 * time-range chip group and a region list. The set chosen holds the short-cuts of the marked
 * regions. show resets both the chips and chosen from a filter, taps on rows toggle chosen, and
 * buildFilter combines chosen with the checked chip into a copy of the current filter. Reset only
 * redraws, and only OK reports a filter to the activity.
 */
package at.apa.pdfwlclient.ui.search

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.support.DateUtil
import app.ui.binding.FilterDialogBinding
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.whitelabel.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The archive search filter: a time range (last week ... everything, from the oldest searchable date) and the regions
 * to search in; OK hands the new filter to SearchActivity.onFilterChanged, Reset shows the default filter again.
 */
class SearchFilterBottomSheetFragment : BaseBottomSheetDialogFragment() {

    override val layoutResId: Int = R.layout.dialog_search_filter

    private lateinit var binding: FilterDialogBinding
    private val regionAdapter = RegionFilterAdapter()
    /**
     * Short-cuts of the marked regions. It is the only record of which regions go into the built
     * filter, and show, the row click handler and buildFilter all share it.
     */
    private val chosen = mutableSetOf<String>()

    fun initDialogFragment(fragmentManager: FragmentManager) = show(fragmentManager, TAG)

    override fun onDialogViewCreated(dialog: Dialog, view: View) {
        super.onDialogViewCreated(dialog, view)
        binding = FilterDialogBinding.bind(view)
        val args = requireArguments()
        // Without a current filter, the sheet stays unfilled and none of the buttons get
        // listeners.
        val current = BundleCompat.getParcelable(args, ARG_FILTER, CurrentFilter::class.java) ?: return
        // A missing default falls back to the current filter, so Reset then restores the opening
        // state.
        val default = BundleCompat.getParcelable(args, ARG_DEFAULT, CurrentFilter::class.java) ?: current
        val groups = BundleCompat.getParcelableArrayList(args, ARG_REGIONS, RegionGroupWithRegions::class.java).orEmpty()

        // The oldest searchable date is printed in the device's medium localized date style.
        binding.timerangeAvailableSince.text =
            getString(R.string.search_filter_available_since, DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(current.oldestPossibleDate))
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = regionAdapter
        // The adapter toggles a row's mark and reports its region.
        regionAdapter.setOnItemClick { shortCut, _ -> if (!chosen.remove(shortCut)) chosen += shortCut }
        // The header and the list are hidden when no group has any region, which includes an empty
        // groups list.
        val showRegions = groups.any { it.regions.isNotEmpty() }
        binding.regionHeader.visibility = if (showRegions) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = binding.regionHeader.visibility
        show(current, groups)

        // Reset does not close the sheet or report anything; the activity sees the change only if
        // OK is pressed afterwards.
        binding.resetButton.setOnClickListener { show(default, groups) }
        binding.cancelButton.setOnClickListener { dismiss() }
        binding.okButton.setOnClickListener {
            (activity as? SearchActivity)?.onFilterChanged(buildFilter(current, groups))
            dismiss()
        }
    }

    private fun show(filter: CurrentFilter, groups: List<RegionGroupWithRegions>) {
        // The period is matched against the localized label text. Any value other than the four
        // labels selects the everything chip.
        val chip = when (filter.searchPeriod) {
            getString(R.string.search_filter_timerange_lastweek) -> binding.timerangeLastWeek
            getString(R.string.search_filter_timerange_lastmonth) -> binding.timerangeLastMonth
            getString(R.string.search_filter_timerange_lastquartal) -> binding.timerangeLastQuartal
            getString(R.string.search_filter_timerange_lastyear) -> binding.timerangeLastYear
            else -> binding.timerangeEverything
        }
        binding.timerangeChipGroup.check(chip.id)
        // Clearing first stops regions of the previously shown filter, for example before Reset,
        // from staying marked.
        chosen.clear()
        chosen += filter.regions.map { it.shortCut }
        val items = mutableListOf<RegionFilterAdapter.UIModel>()
        groups.forEach { group ->
            if (groups.size > 1) items += RegionFilterAdapter.UIModel(group.regionGroup.name ?: "", null, true, false)
            // A region without a name shows its short-cut instead.
            group.regions.forEach { items += RegionFilterAdapter.UIModel(it.name ?: it.shortCut, it.shortCut, false, it.shortCut in chosen) }
        }
        regionAdapter.submitList(items)
    }

    /** The chosen range ends today; the chosen regions (the one picked in the result header, if still chosen). */
    private fun buildFilter(current: CurrentFilter, groups: List<RegionGroupWithRegions>): CurrentFilter {
        // Today is taken in DateUtil's zone, which may differ from the device's zone.
        val today = LocalDate.now(DateUtil.getZone())
        // Maps the checked chip to its label resource and start date. An unknown id, or no chip
        // checked, means everything since oldestPossibleDate.
        val (label, from) = when (binding.timerangeChipGroup.checkedChipId) {
            R.id.timerange_lastweek -> R.string.search_filter_timerange_lastweek to today.minusWeeks(1)
            R.id.timerange_lastmonth -> R.string.search_filter_timerange_lastmonth to today.minusMonths(1)
            R.id.timerange_lastquartal -> R.string.search_filter_timerange_lastquartal to today.minusMonths(3)
            R.id.timerange_lastyear -> R.string.search_filter_timerange_lastyear to today.minusYears(1)
            else -> R.string.search_filter_timerange_everything to current.oldestPossibleDate
        }
        // The regions keep their list order, not the order of the taps. Short-cuts in chosen that
        // match no region are dropped.
        val regions = groups.flatMap { it.regions }.filter { it.shortCut in chosen }
        // Example: if the selected region "W" is still marked, it stays selected. If it was
        // unmarked, the first chosen region in list order takes its place. If nothing is chosen,
        // the selection is null.
        val selected = current.selectedRegionShortCut?.takeIf { it in chosen } ?: regions.firstOrNull()?.shortCut
        // dateFrom is clamped to the oldest searchable date. For example, if that date is 20 days
        // back and last month is chosen, dateFrom is the oldest date, not a month ago.
        return current.copy(
            searchPeriod = getString(label),
            dateFrom = maxOf(from, current.oldestPossibleDate),
            dateTo = today,
            regions = regions,
            selectedRegionShortCut = selected
        )
    }

    companion object {
        private const val TAG = "SearchFilterBottomSheetFragment"
        private const val ARG_REGIONS = "BUNDLE_FILTER_REGIONS"
        private const val ARG_FILTER = "BUNDLE_FILTER_CURRENT"
        private const val ARG_DEFAULT = "BUNDLE_FILTER_DEFAULT"
        private const val ARG_INTERVAL = "BUNDLE_FILTER_PUBLICATION_INTERVAL"

        fun newInstance(
            regions: List<RegionGroupWithRegions>,
            currentFilter: CurrentFilter,
            defaultFilter: CurrentFilter,
            publicationInterval: Int
        ) = SearchFilterBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(ARG_REGIONS, ArrayList(regions))
                putParcelable(ARG_FILTER, currentFilter)
                putParcelable(ARG_DEFAULT, defaultFilter)
                putInt(ARG_INTERVAL, publicationInterval)
            }
        }
    }
}
