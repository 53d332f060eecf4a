/*
 * Binds one issue tile in a RecyclerView list. It sizes the cover from the thumbnail's aspect
 * ratio, loads the cover and an optional banderole with Glide, sets the date or name text and the
 * colors for the adapter type, and shows the download, selection and debug overlays. bind() is the
 * full entry point and ends by calling bindCenterSpinnerOnly, bindProgress and updatePlayIcon;
 * those calls and the other public *Only methods let an adapter refresh one part without a full
 * rebind. The play/pause icon's tag records which animation last ran, and bindProgress compares it
 * with isDownloadPaused. Clicks go to the listener fragment when it is an IssueClickListener.
 */
package app.issues.adapter

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.issue.parser.IssueDownloadLoader
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.support.ContextHelper
import app.support.DateUtil
import app.support.DeviceInfo
import app.ui.binding.IssueItemBinding
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment
import at.apa.pdfwlclient.whitelabel.R
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import kotlin.math.roundToInt

/** ViewHolder for a single issue item. */
class IssueItemViewHolder(
    issueItemView: View,
    private val listener: Fragment,
    private val issueItemConfig: IssueItemConfig,
    private val deviceHelper: DeviceInfo,
    private val assetsHelper: AppConfig,
    private val dateUtil: DateUtil,
    private val preferencesHelper: AppPreferences,
    private val issueLoader: IssueDownloadLoader
) : RecyclerView.ViewHolder(issueItemView) {

    /**
     * Every icon below is built lazily from the listener fragment's context on first use and kept
     * per holder. requireContext throws if the fragment is not attached at that moment. create
     * returns a nullable drawable, and passing null to setImageDrawable clears the image.
     */
    private val cloudDownloadIcon by lazy {
        VectorDrawableCompat.create(
            listener.requireContext().resources,
            R.drawable.ic_cloud_download_24dp,
            null
        )
    }
    private val fileDownloadIcon by lazy {
        VectorDrawableCompat.create(
            listener.requireContext().resources,
            R.drawable.ic_file_download_black_24dp,
            null
        )
    }
    private val visibilityOffIcon by lazy {
        VectorDrawableCompat.create(
            listener.requireContext().resources,
            R.drawable.ic_visibility_off_24dp,
            null
        )
    }

    /**
     * The flags below are read once per holder because they are lazy, so a later change to the
     * preference or config does not reach an already created holder.
     */
    private val isTablet by lazy { itemView.resources.getBoolean(R.bool.isTablet) }
    private val isPreferenceOn by lazy { preferencesHelper.developerMode }
    /**
     * When this config flag is true, the date line shows the issue name instead of the formatted
     * date.
     */
    private val isDarkTheme by lazy { assetsHelper.isShowMutationNameInsteadOfIssueDate }
    /**
     * When this config flag is true, the separate name line is shown with the issue name.
     */
    private val isCompact by lazy { assetsHelper.isCalvitraGridshelfShowIssuename }

    /**
     * The layout must contain a ConstraintLayout with id issue_item; otherwise the !! throws when
     * the holder is constructed.
     */
    val binding = IssueItemBinding.bind(itemView.findViewById<ConstraintLayout>(R.id.issue_item)!!)

    /** The pause -> play animation */
    private val pauseToPlayAnimation by lazy {
        // May be null if the resource cannot be inflated; updatePlayIcon skips the image change in
        // that case.
        AnimatedVectorDrawableCompat.create(
            listener.requireContext(),
            R.drawable.pause_to_play_animation
        )
    }

    /** The play -> pause animation */
    private val playToPauseAnimation by lazy {
        AnimatedVectorDrawableCompat.create(
            listener.requireContext(),
            R.drawable.play_to_pause_animation
        )
    }

    private val doneIcon by lazy {
        VectorDrawableCompat.create(
            listener.requireContext().resources,
            R.drawable.ic_done_24dp,
            null
        )
    }
    private val downloadedBundleIcon by lazy {
        VectorDrawableCompat.create(
            listener.requireContext().resources,
            R.drawable.ic_downloaded_bundle,
            null
        )
    }
    private val visibilityIcon by lazy {
        VectorDrawableCompat.create(
            listener.requireContext().resources,
            R.drawable.ic_visibility_black_24dp,
            null
        )
    }

    private val checkedIcon by lazy {
        VectorDrawableCompat.create(
            listener.requireContext().resources,
            R.drawable.ic_check_circle_24dp,
            null
        )
    }
    private val uncheckedIcon by lazy {
        VectorDrawableCompat.create(
            listener.requireContext().resources,
            R.drawable.ic_radio_button_unchecked_24dp,
            null
        )
    }

    /**
     * Handles three cases of downloadProgress: from 0 up to but not including 100 is a running
     * download, -99 marks a failed download, and anything else (100 or a negative value) hides the
     * bar. The status icon is then set from the readable and purchased flags, independent of
     * progress.
     */
    fun bindProgress(item: IssueResponse, animate: Boolean) {
        if (item.downloadProgress >= 0 && item.downloadProgress < 100) {
            // Download is in progress (0-99%)
            binding.progressContainer.visibility = View.VISIBLE
            // Progress is rounded to a whole percent and multiplied by 100. For example, 42.6
            // becomes 43 and then 4300. A value of 0 is raised to 0.5, which roundToInt turns into
            // 1 and then 100, so a download that has just started still shows a sliver.
            var value = item.downloadProgress
            if (value <= 0) {
                value = 0.5f
            }
            if (animate) {
                binding.progressbar.setAnimatedProgress(value.roundToInt() * 100)
            } else {
                binding.progressbar.progress = value.roundToInt() * 100
            }

            if (binding.progressbarCenter.visibility == View.VISIBLE) {
                // Hide the centered spinner once the progress is shown
                binding.progressbarCenter.visibility = View.GONE
            }
            // A null tag means no animation has run on this holder yet. Otherwise the icon is
            // updated only when the tag disagrees with isDownloadPaused, so repeated progress
            // ticks do not restart the animation.
            if (binding.playPauseIcon.tag == null) {
                updatePlayIcon(item)
            } else if (!item.isDownloadPaused && binding.playPauseIcon.tag == "pause") {
                updatePlayIcon(item)
            } else if (item.isDownloadPaused && binding.playPauseIcon.tag == "play") {
                updatePlayIcon(item)
            }
        } else if (item.downloadProgress == -99f) {
           // Issue could not be downloaded
           item.downloadProgress = -1f
           binding.progressbar.progress = 0
           binding.progressContainer.visibility = View.GONE
           if (listener is IssueClickListener) {
               // The message is only shown when the listener implements IssueClickListener.
               listener.showMessage(R.string.error_issuenotavailable)
           }
        } else {
            // Issue is already available (=100%) OR it is not being downloaded (<0)
            binding.progressbar.progress = 0
            binding.progressContainer.visibility = View.GONE
        }

        if (item.isReadable) {
            // The bundle icon is only used in the ZalnoLor list; elsewhere a readable issue with
            // sub-issues still shows the plain done icon.
            if (item.hasSubIssues && issueItemConfig.adapterType == IssueAdapterType.ZALNOLOR) {
                binding.statusIcon.setImageDrawable(downloadedBundleIcon)
            } else {
                binding.statusIcon.setImageDrawable(doneIcon)
            }
        } else {
            // A purchased issue that is not yet readable shows the cloud icon; an unpurchased
            // issue shows the file download icon.
            if (item.isAlreadyPurchased) {
                binding.statusIcon.setImageDrawable(cloudDownloadIcon)
            } else {
                binding.statusIcon.setImageDrawable(fileDownloadIcon)
            }
        }
    }

    fun bindActiveIconOnly(item: IssueResponse) {
        // The active icon is hidden unless isTablet is set, and never shown in ZalnoLor or the
        // sub-mutation dialog.
        if (!isTablet || issueItemConfig.adapterType == IssueAdapterType.ZALNOLOR ||
            issueItemConfig.adapterType == IssueAdapterType.SUBMUTATION_DIALOG
        ) {
            binding.activeIcon.visibility = View.GONE
        } else {
            // Inside this branch the icon shows the issue's isActive state, with the visibility
            // icon when active and the visibility-off icon when not.
            timber.log.Timber.d("${logTag} -> bindActiveIconOnly item=${item.issueId}, active=${item.isActive}")
            binding.activeIcon.visibility = View.VISIBLE
            if (item.isActive) {
                binding.activeIcon.setImageDrawable(visibilityIcon)
            } else {
                binding.activeIcon.setImageDrawable(visibilityOffIcon)
            }
        }
    }

    /** Shows or hides the centered spinner. */
    fun bindCenterSpinnerOnly(position: Int, show: Boolean) {
        timber.log.Timber.d("${logTag} -> bindCenterSpinnerOnly position=$position, show=$show")
        binding.progressbarCenter.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Updates the play/pause icon to match the download state. */
    private fun updatePlayIcon(response: IssueResponse) {
        // The tag is written first, so it names the state the icon is moving to: "pause" pairs
        // with the pause-to-play animation for a paused download. The tag changes even if the
        // drawable is null. Each call restarts the animation on the holder's single shared
        // drawable instance.
        timber.log.Timber.d("${logTag} -> changePlayIcon item=${response.issueId}")
        val animationDrawable: AnimatedVectorDrawableCompat?
        if (response.isDownloadPaused) {
            binding.playPauseIcon.tag = "pause"
            animationDrawable = pauseToPlayAnimation
        } else {
            binding.playPauseIcon.tag = "play"
            animationDrawable = playToPauseAnimation
        }
        animationDrawable?.let {
            binding.playPauseIcon.setImageDrawable(animationDrawable)
            animationDrawable.start()
        }
    }

    /**
     * The selection icon is only visible while ZalnoLor action mode is active, but its drawable is
     * reset on every bind in that adapter.
     */
    fun bindSelectionOnly(position: Int, selected: Boolean) {
        timber.log.Timber.d("${logTag} -> bindSelectionOnly position=$position, selected=$selected")
        if (selected) {
            binding.selectionIcon.setImageDrawable(checkedIcon)
        } else {
            binding.selectionIcon.setImageDrawable(uncheckedIcon)
        }
    }

    /**
     * Clicks later act on the model and position passed here.
     */
    fun bind(model: IssueResponse, position: Int) {
        timber.log.Timber.d("${logTag} -> bind position=$position")
        var height = issueItemConfig.height.toFloat()
        var width = issueItemConfig.width.toFloat()
        // 0.642 is the default width-to-height ratio, used when the item has no thumbnail size. A
        // 600x900 thumbnail gives 0.667 instead.
        var scaleFactor = 0.642

        // Both sizes must be nonzero: a zero height would divide by zero, and a zero width would
        // give a ratio of 0 and a zero-width tile.
        if (model.thumbWidth != 0 && model.thumbHeight != 0) {
            scaleFactor = model.thumbWidth.toDouble() /
                model.thumbHeight.toDouble()
        }

        // && binds tighter than ||, so FIXED_WIDTH applies at every position but FIXED_WIDTH_HERO
        // only after the first. Width is fixed and height follows the ratio: width 200 with ratio
        // 0.642 gives a height of about 311.5.
        if (issueItemConfig.layoutType == IssueLayoutType.FIXED_WIDTH ||
            issueItemConfig.layoutType == IssueLayoutType.FIXED_WIDTH_HERO && position > 0
        ) {
            width = issueItemConfig.width.toFloat()
            height = (width / scaleFactor).toFloat()
        } else if ((issueItemConfig.layoutType == IssueLayoutType.FIXED_HEIGHT_HERO ||
                issueItemConfig.layoutType == IssueLayoutType.FIXED_WIDTH_HERO) && position == 0
        ) {
            // The first item of a hero layout is enlarged. Its height is the configured height
            // times a dimen factor, and its width follows the ratio. For example, height 300 with
            // factor 1.5 gives 450, and width is then 450 × 0.642 ≈ 288.9.
            height =
                issueItemConfig.height * ResourcesCompat.getFloat(
                itemView.context.resources,
                R.dimen.calvitra_heroissue_issue_factor
            )
            width = (height * scaleFactor).toFloat()
        } else {
            // This covers FIXED_HEIGHT_HERO after position 0 and every other layout type: the
            // configured height is kept and the width follows the ratio.
            width = (height * scaleFactor).toFloat()
        }

        // Assigning the params back through the setter makes the view request a new layout; toInt
        // truncates, so 311.5 becomes 311.
        binding.issueContainer.layoutParams = binding.issueContainer.layoutParams.also {
            it.width = width.toInt()
            it.height = height.toInt()
        }

        timber.log.Timber.d("${logTag} -> scaleFactor=$scaleFactor, width=$width, height=$height")

        val contextHelper = ContextHelper
        // If the helper reports the context unusable for Glide, no load starts and the recycled
        // view keeps its previous bitmap.
        if (contextHelper.isValidContextForGlide(binding.thumbnail.context)) {
            // The request is resized to the computed tile size and center-cropped, so images of
            // any shape fill the container.
            com.bumptech.glide.Glide.with(binding.thumbnail.context)
                .load(model.firstPageThumbUrl)
                .apply(com.bumptech.glide.request.RequestOptions().override(width.toInt(), height.toInt()).centerCrop())
                .listener(object : com.bumptech.glide.request.RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false in both callbacks lets Glide handle the result itself,
                        // setting the image or the failure drawable on the target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: com.bumptech.glide.load.DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .into(binding.thumbnail)
        }

        // The banderole's visibility is set only in the load callbacks. A view reused from a tile
        // that showed a banderole keeps it visible until this load succeeds or fails.
        if (!model.banderoleUrl.isNullOrEmpty()) {
            if (contextHelper.isValidContextForGlide(binding.banderoleImage.context)) {
                // Remove "deprecated/" from the URL
                val banderole = model.banderoleUrl?.replace("deprecated/", "")
                timber.log.Timber.d("${logTag} -> show banderole: $banderole")
                if (banderole != null) {
                    com.bumptech.glide.Glide.with(binding.banderoleImage.context)
                        .load(banderole)
                        .apply(com.bumptech.glide.request.RequestOptions().override(width.toInt(), height.toInt()).centerCrop())
                        .listener(object : com.bumptech.glide.request.RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                // A failed banderole load hides the view, so no empty area remains
                                // over the cover.
                                binding.banderoleImage.visibility = View.GONE
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: com.bumptech.glide.load.DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                binding.banderoleImage.visibility = View.VISIBLE
                                return false
                            }
                        })
                        .into(binding.banderoleImage)
                }
            }
        } else {
            binding.banderoleImage.visibility = View.GONE
        }

        // Show issue's date, or its name if configured
        val formattedDate = model.issueDate
        // formattedDate holds the raw issueDate; it is formatted here and again for the
        // accessibility text.
        if (isDarkTheme) {
            binding.dateText.text = model.issueName
        } else {
            binding.dateText.text = dateUtil.formatMpsDefaultDate(formattedDate)
        }

        // Show issue's name
        if (isCompact) {
            // The adapter-type blocks below can override this name visibility and the date text
            // set above.
            binding.nameText.text = model.issueName
            binding.nameText.visibility = View.VISIBLE
        } else {
            binding.nameText.visibility = View.GONE
        }

        // Update proper colors for "Dashboard" design template
        if (issueItemConfig.adapterType === IssueAdapterType.WIDGET_LATESTISSUES_PAGER ||
            issueItemConfig.adapterType === IssueAdapterType.WIDGET_LATESTISSUES_LIST
        ) {
            // The "Dashboard" version never shows the issue name
            binding.nameText.visibility = View.GONE

            // The dashboard defaults come from color resources. The widget's own colors replace
            // them only when they are nonzero.
            val statusIconBlackColor = ContextCompat.getColor(
                itemView.context,
                R.color.issue_statusicon_dashboard
            )
            var statusIconColor = statusIconBlackColor
            val dashBoardDateSuccessColor =
                ContextCompat.getColor(itemView.context, R.color.issue_date_dashboard)
            var dashboardDateColor = dashBoardDateSuccessColor
            val widget: DashboardWidget? = issueItemConfig.widget
            if (widget != null) {
                // A widget color of 0 counts as unset, so the resource default stays.
                if (widget.issueDateColor != 0) {
                    dashboardDateColor = widget.issueDateColor
                }
                if (widget.issueStatusIconColor != 0) {
                    statusIconColor = widget.issueStatusIconColor
                }
            }

            binding.dateText.setTextColor(dashboardDateColor)
            binding.statusIcon.setColorFilter(statusIconColor)
        } else if (issueItemConfig.adapterType === IssueAdapterType.SUBMUTATION_DIALOG) {
            binding.dateText.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.submutations_date
                )
            )
            binding.statusIcon.setColorFilter(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.submutations_statusicon
                )
            )
            binding.nameText.visibility = View.GONE
            binding.dateText.text = model.issueName
            binding.dateText.ellipsize = TextUtils.TruncateAt.END
        }
        else if (issueItemConfig.adapterType === IssueAdapterType.CALVITRA)
        {
            // The highlighted Calvitra colors are used only for FIXED_HEIGHT_HERO, at every
            // position; FIXED_WIDTH_HERO gets the plain colors.
            if (issueItemConfig.layoutType === IssueLayoutType.FIXED_HEIGHT_HERO)
            {
                binding.dateText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.issue_date_calvitra_highlighted
                    )
                )
                binding.nameText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.issue_name_calvitra_highlighted
                    )
                )
                binding.statusIcon.setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.issue_statusicon_calvitra_highlighted
                    )
                )
            }
            else
            {
                binding.dateText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.issue_date_calvitra
                    )
                )
                binding.nameText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.issue_name_calvitra
                    )
                )
                binding.statusIcon.setColorFilter(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.issue_statusicon_calvitra
                    )
                )
            }
        }
        else if (issueItemConfig.adapterType === IssueAdapterType.ISSUE_BOTTOMSHEET)
        {
            // The bottom sheet keeps the date and name colors set by the layout and only hides the
            // name line.
            binding.nameText.setVisibility(View.GONE);
        }

        // Show selection checkmark on top of issue in ZalnoLor fragment
        if (issueItemConfig.adapterType == IssueAdapterType.ZALNOLOR) {
            // In the ZalnoLor adapter the listener must be a ZalnoLorFragment; any other fragment
            // throws here.
            val isActionModeActive = (listener as ZalnoLorFragment).isActionModeActive()
            // Outside action mode the selection icon is reset to unchecked, so a recycled holder
            // does not keep a checkmark from another item.
            if (isActionModeActive) {
                binding.selectionIcon.visibility = View.VISIBLE
                binding.selectionOverlay.visibility = View.VISIBLE
                bindSelectionOnly(
                    position,
                    (listener).isItemSelected(position)
                )
            } else {
                binding.selectionIcon.visibility = View.GONE
                binding.selectionOverlay.visibility = View.GONE
                bindSelectionOnly(position, false)
            }
        }

        // Show debugging information (issue id, sub-issue marker, active icon)
        if (APAWlApp.isDebugMode() || isPreferenceOn) {
            // The debug block is shown when the app-wide debug flag or the developer-mode
            // preference is on. The id text and sub-issue marker are set only here.
            binding.debugContainer.visibility = View.VISIBLE
            binding.issueIdText.text = "Id: ${model.issueId}"

            if (model.hasSubIssues) {
                binding.subIssuesIcon.visibility = View.VISIBLE
            } else {
                binding.subIssuesIcon.visibility = View.GONE
            }
            // bind calls bindActiveIconOnly only in debug mode; otherwise the active icon keeps
            // whatever state it already had.
            bindActiveIconOnly(model)
        } else {
            binding.debugContainer.visibility = View.GONE
        }

        // Add issueName and issueDate for accessibility
        binding.thumbnail.contentDescription = "${model.issueName} ${dateUtil.formatMpsDefaultDate(formattedDate)}"

        // The lambdas capture the position and model from this bind call rather than looking up
        // the adapter position at click time. Each rebind replaces them.
        binding.issueContainer.setOnClickListener { view -> onItemClick(position, model, view) }
        binding.issueContainer.setOnLongClickListener { view -> onItemLongClick(position, model, view) }
        binding.playPauseButton.setOnClickListener { view -> onPauseResumeClick(model, view) }
        binding.debugContainer.setOnClickListener { view -> onDetailsClick(model, view) }

        // The spinner is always cleared here. updatePlayIcon is then called unconditionally after
        // bindProgress, so the icon and tag match the new model even on a recycled holder; for a
        // running download with no tag yet, the animation therefore starts twice.
        bindCenterSpinnerOnly(position, false)
        bindProgress(model, false)
        updatePlayIcon(model)
    }

    /**
     * The widget config is passed along and may be null outside dashboard lists.
     */
    private fun onItemClick(position: Int, response: IssueResponse, view: View) {
        if (listener is IssueClickListener) {
            listener.onIssueClick(position, response, issueItemConfig.widget)
        }

    }

    /**
     * Returns true even when the listener is not an IssueClickListener, so the long press is
     * always consumed and no normal click follows it.
     */
    private fun onItemLongClick(position: Int, response: IssueResponse, view: View): Boolean {
        if (listener is IssueClickListener) {
            listener.onIssueSelected(position, response)
        }
        return true
    }

    /**
     * The model's flag is flipped in place before the loader is called. Later bindProgress calls
     * read this same object, so the icon and its tag stay consistent with the toggle.
     */
    private fun onPauseResumeClick(response: IssueResponse, view: View) {
        val isPaused = !response.isDownloadPaused
        response.isDownloadPaused = isPaused
        updatePlayIcon(response)
        timber.log.Timber.d("${logTag} onPauseResumeClick issueId=${response.issueId}, isDownloadPaused=${response.isDownloadPaused}")
        if (isPaused) {
            issueLoader.pauseDownloadForIssue(response.issueId, true)
        } else {
            issueLoader.resumeDownloadForIssue(response.issueId)
        }
    }

    /**
     * Reachable only when the debug container is visible, because the listener is attached to that
     * view.
     */
    private fun onDetailsClick(response: IssueResponse, view: View) {
        if (listener is IssueClickListener) {
            listener.onIssueDebugClick(response)
        }
    }

    /**
     * Computed on each access and includes the adapter type, so log lines from different lists can
     * be told apart.
     */
    private val logTag: String get() =
        "IssueItemAdapter ("+issueItemConfig.adapterType+") -> IssueItemViewHolder"
}
