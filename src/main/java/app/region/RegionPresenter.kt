/*
 * Shows the regions for the user to pick from, grouped under region groups, and sends the chosen
 * region to the backend. loadRegions reads every group with its regions from the local database
 * and hands the list to the view. setupRecycler then puts it into a RegionAdapter, which shows one
 * row per group with one chip per region. Selection and expansion are stored as flags on the
 * shared Region and group objects, and rows are rebound after each change. sendRegion does the
 * backend update, then clears cached issue blocks and posts a change event.
 */
package app.region

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R

import app.data.DataManager
import events.GeneralEvent
import events.AppEventBus
import logging.Logger
import app.stats.wrapper.StatsManager

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.ShapeAppearanceModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The data layer gives database and backend access, and the stats layer records the region chosen
 * with a chip tap; all UI updates go to the attached RegionView.
 */
class RegionPresenter(private val dataManager: DataManager,
                      private val statsManager: StatsManager
                      ) : BasePresenter<RegionView>() {

    suspend fun loadRegions() {
        // Returns at once when no view is attached, so in that case nothing is read and nothing is
        // shown.
        if (!isViewAttached()) return

        // Only the view calls are switched to the main dispatcher; the database read between them
        // runs on whatever dispatcher the caller uses.
        withContext(Dispatchers.Main) {
            view?.dismiss()
        }

        val regionGroupsTrees: List<RegionGroupWithRegions> =
                dataManager.databaseHelper.getAllRegionGroupsWithRegions()

        withContext(Dispatchers.Main) {
            // An empty result hides the list instead of binding an empty adapter, and finishView
            // runs in both cases.
            if (regionGroupsTrees.isEmpty()) {
                view?.hideRegionList()
            } else {
                view?.onRegionsLoaded(regionGroupsTrees)
            }

            view?.finishView()
        }
    }

    fun setupRecycler(recyclerView: RecyclerView,
                      regionGroupsWithRegions: List<RegionGroupWithRegions>,
                      callShortCut: String?) {
        // A new adapter is built on every call, and the saved region is marked as selected before
        // the adapter is attached.
        val adapter = RegionAdapter().apply {
            updateData(regionGroupsWithRegions, callShortCut)
        }

        (recyclerView.itemAnimator as SimpleItemAnimator?)?.apply {
            // Turning off change animations stops rows from cross-fading each time
            // notifyItemChanged rebinds them after an expand or a chip tap.
            supportsChangeAnimations = false
        }
        val lm = LinearLayoutManager(view?.getContext())
        recyclerView.layoutManager = lm
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        // Scrolls to the group that holds the saved region; if no region matches, selectedPosition
        // stays 0 and the list starts at the first group.
        recyclerView.scrollToPosition(adapter.selectedPosition)
    }

    suspend fun sendRegion(region: Region) {
        if (!isViewAttached()) return

        withContext(Dispatchers.Main) {
            view?.dismiss()
        }

        // Builds a device update that carries only the new region shortcut.
        val deviceNew = Device("")
        deviceNew.region = region.shortCut
        val result = dataManager.updateDevice(deviceNew)

        // On success the cached issue blocks for that shortcut are deleted, and RegionChanged is
        // posted on the app event bus.
        if (result is RemoteResult.Success) {
            result.data
            Logger.log("sentRegionToBackend: ${region.shortCut}")
            dataManager.databaseHelper.deleteIssueBlocks(region.shortCut)
            AppEventBus.post(GeneralEvent.RegionChanged)
        }

        if (result is RemoteResult.Failure) {
            result.exception.let {
                withContext(Dispatchers.Main) {
                    // Only a RetrofitException leads to a toast with the handler's error message;
                    // any other failure shows nothing.
                    if (it is RetrofitException) {
                        val error = dataManager.apaExceptionHandler.getErrorMessage(it)
                        view?.showToast("There was an error: sendRegionToBackend: $error")
                    }
                }
            }
        }

        // onDataLoaded runs after both success and failure.
        withContext(Dispatchers.Main) {
            view?.onDataLoaded()
        }
    }

    /**
     * Declared as an inner class so that chip clicks can reach the presenter's view and
     * statsManager.
     */
    inner class RegionAdapter : RecyclerView.Adapter<RegionAdapter.RegionGroupViewHolder>() {

        private var regionGroups: List<RegionGroupWithRegions> = emptyList()
        private var selectedShortCut: String? = null
        /**
         * This is the adapter index of the group that holds the selected region. It sets the first
         * scroll position, and it tells which row to rebind when another chip is tapped.
         */
        var selectedPosition = 0
            private set

        fun updateData(regionGroupsWithRegions: List<RegionGroupWithRegions>,
                       selectedShortCut: String?) {
            this.regionGroups = regionGroupsWithRegions
            this.selectedShortCut = selectedShortCut

            // Check if saved region is available in groups and expand it
            regionGroupsWithRegions.onEachIndexed { index, regionGroupWithRegion ->
                val (group, regions) = regionGroupWithRegion
                // The labelled return leaves the current group after its first match, but the scan
                // goes on with the later groups. So if the shortcut appears in groups 1 and 3,
                // both are expanded and selectedPosition ends as 3.
                regions.forEach {
                    if (it.shortCut == selectedShortCut) {
                        it.isSelected = true
                        group.isExpanded = true
                        selectedPosition = index
                        return@onEachIndexed
                    }
                }
            }
        }

        override fun getItemCount(): Int = regionGroups.size

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): RegionGroupViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_region, parent, false)
            return RegionGroupViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RegionGroupViewHolder, position: Int) {
            val regionGroupTree = regionGroups[position]
            holder.bind(regionGroupTree, position)
            // The listener covers the whole row, so a tap anywhere on it toggles expansion.
            holder.itemView.setOnClickListener {
                onExpandClick(regionGroupTree, this, position, it)
            }
        }

        private fun onExpandClick(item: RegionGroupWithRegions,
                                  adapter: RegionAdapter,
                                  position: Int,
                                  view: View) {
            // Flipping isExpanded on the shared group object and rebinding that row shows or hides
            // its chips.
            item.regionGroup.isExpanded = !item.regionGroup.isExpanded
            adapter.notifyItemChanged(position)
        }

        inner class RegionGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val header: TextView = itemView.findViewById(R.id.region_header)
            private val chipContainer: LinearLayout = itemView.findViewById(R.id.region_chipgroup)
            private val headerGroup: ConstraintLayout = itemView.findViewById(R.id.region_headergroup)
            private val expandButton: ImageView = itemView.findViewById(R.id.region_expandbutton)
            /**
             * Both icons are created once per holder and reused on every bind.
             */
            private val expandedIcon: Drawable? = VectorDrawableCompat.create(itemView.context.resources, R.drawable.ic_expand_less_black_24dp, null)
            private val collapsedIcon: Drawable? = VectorDrawableCompat.create(itemView.context.resources, R.drawable.ic_expand_more_black_24dp, null)

            fun bind(regionGroup: RegionGroupWithRegions, position: Int) {
                val isExpanded = regionGroup.regionGroup.isExpanded

                // The header and expand button are shown only when there is more than one group; a
                // lone group always shows its chips and hides its header.
                if (regionGroups.size > 1) {
                    header.text = regionGroup.regionGroup.name
                    expandButton.setImageDrawable(if (isExpanded) expandedIcon else collapsedIcon)
                    header.setTextAppearance(R.style.CustomFont_Region_RegionGroup_Text)
                    expandButton.setColorFilter(ContextCompat.getColor(expandButton.context, R.color.region_regiongroup_text))
                    chipContainer.visibility = if (isExpanded) View.VISIBLE else View.GONE
                } else {
                    chipContainer.visibility = View.VISIBLE
                    headerGroup.visibility = View.GONE
                }

                // The chips are rebuilt on every bind because a recycled holder still holds the
                // chips of the group it showed before.
                chipContainer.removeAllViews()

                regionGroup.regions.forEach { region ->

                    val chipGroup = ChipGroup(chipContainer.context).apply {
                        // Each chip gets its own ChipGroup wrapper, added to the LinearLayout
                        // container.
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        setPadding(0, 0, 0, 0)
                    }

                    val chip = Chip(chipContainer.context).apply {
                        text = region.name
                        contentDescription = region.name
                        chipStrokeWidth = 2f
                        shapeAppearanceModel = ShapeAppearanceModel().withCornerSize(32f)
                        isClickable = true
                        isCheckable = true
                        isCheckedIconVisible = false
                        setOnClickListener {
                            // position is the group's adapter index, captured when the row was
                            // bound.
                            onChipClick(region, this@RegionAdapter, position, this@RegionPresenter, it)
                        }
                        styleChip(this, region.isSelected)
                    }
                    chipGroup.addView(chip)
                    chipContainer.addView(chipGroup)
                }
            }

            private fun onChipClick(region: Region,
                                    adapter: RegionAdapter,
                                    position: Int,
                                    presenter: RegionPresenter,
                                    view: View) {
                // Moves the selection, then rebinds the tapped row and the row that held the old
                // selection. For example, with the old selection in group 0 and a tap in group 2,
                // rows 2 and 0 are redrawn and selectedPosition becomes 2. If both are the same
                // group, that row is notified twice.
                updateSelection(region.shortCut)
                adapter.notifyItemChanged(position)
                adapter.notifyItemChanged(adapter.selectedPosition)
                adapter.selectedPosition = position

                // Here the choice only goes to the view and to the "region" user property;
                // sendRegion is what sends it to the backend.
                presenter.view?.setSelectedRegion(region)
                presenter.statsManager.setUserProperty("region", region.shortCut)
            }

            private fun updateSelection(shortCut: String) {
                // Walks every group, not only the bound one, so that a selection held in another
                // group is cleared. At most regions matching the shortcut stay selected.
                regionGroups.forEach { (_, regions) ->
                    regions.forEach { region ->
                        region.isSelected = false
                        if (region.shortCut == shortCut) {
                            region.isSelected = true
                        }
                    }
                }
            }

            /**
             * The Boolean picks the selected or the unselected colour and text style set, and sets
             * the chip's isSelected to match.
             */
            private fun styleChip(chip: Chip, region: Boolean) {
                if (region) {
                    // choose selected stroke, background and text appearance color
                    chip.apply {
                        isSelected = true
                        setChipStrokeColorResource(R.color.region_chip_stroke_selected)
                        setChipBackgroundColorResource(R.color.region_chip_bg_selected)
                        setTextAppearanceResource(R.style.RegionChipTextStyle_Selected)
                    }
                } else {
                    // set unselected stroke, background and text appearance color
                    chip.apply {
                        isSelected = false
                        setChipStrokeColorResource(R.color.region_chip_stroke_unselected)
                        setChipBackgroundColorResource(R.color.region_chip_bg_unselected)
                        setTextAppearanceResource(R.style.RegionChipTextStyle_Unselected)
                    }
                }
            }
        }
    }
}
