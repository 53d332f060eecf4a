/*
 * Shows a debug screen for one issue. start() puts an IssueResponse into the launch intent, and
 * onCreate reads it back, keeps the main content hidden and asks the injected presenter to fetch
 * the issue in a coroutine. The presenter calls back into showIssue, which fills in the header,
 * logo, URLs, file paths and per-sub-issue statistics, then reveals the content. Admin controls
 * appear only when the device helper's preference check passes. Toggling runs through the
 * presenter's dialog, and the result comes back through onIssueActiveChanged, which updates the
 * cached issue and the button label.
 */
package at.apa.pdfwlclient.ui.debuginfoscreen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import app.support.DeviceInfo
import app.support.FileCacheManager
import app.support.formatFileSize
import app.ui.binding.DebugInfoScreenBinding
import app.ui.binding.DebugInfoSubissueBinding
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.whitelabel.R
import garmeRen.GarmeRenPresenter
import garmeRen.GarmeRenView
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import coil3.svg.SvgDecoder

/**
 * Suppresses the lint warning for text views set from concatenated, untranslated strings such as
 * the header and the counts.
 */
@SuppressLint("SetTextI18n")
class DebugInfoScreenActivity : BaseActivity(), GarmeRenView {

    override fun getContext(): Context = this


    companion object {
        /**
         * The extra key must match the one onCreate reads, or the screen opens with nothing
         * fetched.
         */
        fun start(context: Context, issueResponse: IssueResponse) {
            val starter = Intent(context, DebugInfoScreenActivity::class.java)
            val b = Bundle()
            b.putParcelable("BUNDLE_ISSUERESPONSE", issueResponse)
            starter.putExtras(b)
            context.startActivity(starter)
        }
    }

    private lateinit var binding: DebugInfoScreenBinding
    /**
     * Holds the same object that showIssue received, so onIssueActiveChanged can update the flag
     * the toggle listener later reads; it stays null until the presenter delivers an issue.
     */
    private var currentIssue: Issue? = null

    @Inject
    lateinit var debugInfoScreenPresenter: GarmeRenPresenter

    @Inject
    lateinit var fileUtil: FileCacheManager

    /**
     * Its isPreferenceEnabled result decides whether showIssue shows the visibility date and the
     * active/inactive button.
     */
    @Inject
    lateinit var mDeviceHelper: DeviceInfo


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DebugInfoScreenBinding.inflate(layoutInflater)
        // Injection has to come before attachView, because the lateinit presenter would throw if
        // it were read uninitialized.
        activityComponent.inject(this)

        setContentView(binding.root)

        setupToolbar(binding.toolbar.toolbar, binding.debugInfoRoot)

        debugInfoScreenPresenter.attachView(this)

        // Stays invisible until showIssue sets it visible, so unfilled fields are never shown; if
        // no issue is delivered, the screen stays blank.
        binding.mainContent.visibility = View.INVISIBLE
        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.debug_screen_title)

        val intent = getIntent()
        // If the extra is missing, no fetch starts and the content remains invisible.
        val issueResponse =
            IntentCompat.getParcelableExtra(intent, "BUNDLE_ISSUERESPONSE", IssueResponse::class.java)
        if (issueResponse != null) {
            // The fetch runs in the activity's lifecycle scope, so it is cancelled when the
            // activity is destroyed.
            lifecycleScope.launch {
                debugInfoScreenPresenter.fetchIssue(issueResponse)
            }
        }
    }

    /**
     * The Up arrow closes the screen; other items return false so they are left to default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            else -> return false
        }
    }

    override fun showIssue(issue: Issue) {
        Timber.d("showIssue -> issue: ${issue.id}")
        binding.mainContent.visibility = View.VISIBLE
        currentIssue = issue
        // The header details are taken from the first sub-issue
        val subIssue = issue.subIssueList[0]
        val name = subIssue.issueOrMutationName
        val date = subIssue.issueDate
        // A null date drops the suffix entirely, so a sub-issue named "Edition" with no date gives
        // the header "Edition".
        val header = name + (date?.let { " - " + dateUtil.formatMpsDateWithoutWeekDay(it) } ?: "")
        binding.issueHeader.text = header
        binding.issueId.text = issue.id
        binding.mutationText.text = subIssue.issueOrMutationName
        // With no logo URL, both the URL text and the image view are removed from the layout.
        issue.logoUrl?.let { logoUrl ->
            binding.logoUrl.text = issue.logoUrl
            val logo = binding.logo
            val imageLoader = SingletonImageLoader.get(logo.context)
            val builder = ImageRequest.Builder(logo.context).data(logoUrl).target(logo)
            // Forces the SVG decoder for this request, so the logo is decoded as SVG whatever type
            // the server returns.
            builder.decoderFactory { result, options, _ -> SvgDecoder(result.source, options) }
            imageLoader.enqueue(builder.build())
        } ?: run {
            binding.logoUrl.visibility = View.GONE
            binding.logo.visibility = View.GONE
        }
        binding.mutationShortcut.text = subIssue.mutationShortcut

        date?.let {
            binding.issueDate.text = dateUtil.formatMpsDateWithoutWeekDay(it)
        }

        // When the total is null, the size field keeps its layout text.
        val sizeZipByte = issue.bytesOfAllZips
        sizeZipByte?.let{
            binding.issueSize.text = formatFileSize(sizeZipByte.toLong())
        }

        binding.contentTypeText.text = subIssue.contentType

        // A null or empty URL makes the button invisible but keeps its space, and the URL text is
        // left unset; the click handler reads the URL back from that text view.
        if (subIssue.thumbnailUrl == null || subIssue.thumbnailUrl!!.isEmpty()) {
            binding.openThumbnailUrlButton.visibility = View.INVISIBLE
        } else {
            binding.thumbnailUrl.text = subIssue.thumbnailUrl
            binding.openThumbnailUrlButton.setOnClickListener { view: View? -> openThumbnailUrl(this, view!!) }
        }

        // The banner row shows "-" as a placeholder when there is no URL.
        if (issue.banderoleUrl == null || issue.banderoleUrl!!.isEmpty()) {
            binding.openBannerUrlButton.visibility = View.INVISIBLE
            binding.bannerUrl.text = "-"
        } else {
            binding.bannerUrl.text = issue.banderoleUrl
            binding.openBannerUrlButton.setOnClickListener { view: View? -> openBanderoleUrl(this, view!!) }
        }

        // Only readable issues get the XML path, the open actions and the sub-issue breakdown;
        // otherwise the XML row is hidden and the open button is disabled and dimmed to 10%
        // opacity.
        if (issue.isReadable) {
            // Xml Path
            var xmlFilePath = subIssue.pathOfIssueXml
            // Fallback file name: an issue with id "123" gives "issue_123_AndroidNormal.xml",
            // placed in that issue's download directory.
            if (xmlFilePath == null) xmlFilePath =
                "issue_" + issue.id + "_AndroidNormal.xml"
            val xmlFile = fileUtil.getIssuesDownloadDir(issue.id).absolutePath + java.io.File.separator + xmlFilePath
            binding.issueXml.text = xmlFile
            binding.openIssueXmlButton.setOnClickListener { view: View? -> openIssueFile(this, xmlFile, view!!) }
            // The reader choice uses the first sub-issue's content type.
            binding.openIssueButton.setOnClickListener { view: View? -> openSubIssue(subIssue, this, issue, view!!) }
            fillSubIssues(issue.subIssueList)
        } else {
            hideView(binding.issueXml)
            binding.openIssueButton.isEnabled = false
            binding.openIssueButton.alpha = .1f
        }
        if (mDeviceHelper.isPreferenceEnabled()) {
            val visibilityDate = issue.visibilityDate
            visibilityDate?.let{
                binding.issueVisibilityDate.text = dateUtil.formatMpsDateWithoutWeekDay(visibilityDate)
            }
            setAdminButtonLabel(issue.isActive)
            // The listener captures the same Issue object as currentIssue, so after
            // onIssueActiveChanged updates it, the next tap sees the new state.
            binding.garmeRenActiveButton.setOnClickListener { view: View? -> toggleIssueActive(this, issue, view!!) }
        } else {
            hideView(binding.issueVisibilityDate)
            binding.garmeRenActiveButton.visibility = View.GONE
        }
        // Reads every news item text file only to log the total character count.
        Timber.d("countCharacters(issue)=" + countCharacters(issue))

    }

    override fun enableAdminButton() {
        binding.garmeRenActiveButton.alpha = 1f
        binding.garmeRenActiveButton.isEnabled = true
    }

    /**
     * Records the new state on the cached issue, relabels the button and re-enables it.
     */
    override fun onIssueActiveChanged(b: Boolean) {
        if (currentIssue != null) {
            currentIssue!!.isActive = b

        }
        setAdminButtonLabel(b)
        binding.garmeRenActiveButton.alpha = 1f
        binding.garmeRenActiveButton.isEnabled = true
    }

    /**
     * The label names the action a tap would perform: an active issue shows the "set inactive"
     * text.
     */
    private fun setAdminButtonLabel(active: Boolean) {
        val text: String
        text = if (active) {
            getString(R.string.debug_screen_label_setinactive)
        } else {
            getString(R.string.debug_screen_label_setactive)
        }
        binding.garmeRenActiveButton.text = text
    }

    /**
     * Clearing the container first keeps a repeated showIssue call from stacking duplicate rows;
     * index 0 is labeled as the main issue, and later ones are numbered by their index starting at
     * 1.
     */
    private fun fillSubIssues(subIssueList: List<SubIssue>) {
        Timber.d("test: fillSubIssues() row. Size=" + subIssueList.size)
        binding.subIssues.removeAllViews()
        for ((i,subIssue) in subIssueList.withIndex()) {
            Timber.d("test: fillSubIssues() issue with id=" + subIssue.id)
            val pageList = subIssue.pageList
            val sectionList = subIssue.sectionList
            // Inflated without a parent; the addView call at the end of the loop attaches it.
            val sectionBinding = DebugInfoSubissueBinding.inflate(LayoutInflater.from(this), null, false)

            // Check if it's the main issue or a sub-issue
            if (i == 0) {
                sectionBinding.subIssueHeader.text = getString(R.string.debug_screen_mainissuedetails)
            } else {
                sectionBinding.subIssueHeader.text = getString(R.string.debug_screen_subissuedetails, i)
            }
            sectionBinding.issueIdText.text = subIssue.id
            sectionBinding.issueNameText.text = subIssue.issueOrMutationName
            sectionBinding.mutationShortcutText.text = subIssue.mutationShortcut
            subIssue.issueDate?.let {
                sectionBinding.issueDateText.text = dateUtil.formatMpsDateWithoutWeekDay(it)
            }
            sectionBinding.issueXmlPathText.text = subIssue.pathOfIssueXml
            sectionBinding.pageCountText.text = pageList.size.toString()
            // This shows the size of the section list, while the ressort count below is derived
            // from chapter changes across pages.
            sectionBinding.sectionCountText.text = sectionList.size.toString()
            var articleCount = 0
            // The section count rises each time a non-null chapter differs from the previous one,
            // so pages with chapters A, A, null, B, A count 3. Null chapters neither count nor
            // reset the comparison.
            var lastChapterName: String? = ""
            var sectionCount = 0
            var blockCount = 0
            var addOnCount = 0
            for (page in pageList) {
                // Pages are assumed non-null; a null page throws here.
                articleCount += page!!.newsItemList.size
                if (page.chapter != null && lastChapterName != page.chapter) {
                    sectionCount++
                    lastChapterName = page.chapter
                }
                blockCount += page.blockList.size
                for (block in page.blockList) {
                    // Add-ons are summed from both the page's blocks and its news items.
                    addOnCount += block.addOnList.size
                }
                for (newsItem in page.newsItemList) {
                    addOnCount += newsItem.addOnList.size
                }
            }
            sectionBinding.articleCount.text = articleCount.toString()
            sectionBinding.ressortCountText.text = sectionCount.toString()
            sectionBinding.addonsCount.text = addOnCount.toString()
            sectionBinding.blockCount.text = blockCount.toString()
            binding.subIssues.addView(sectionBinding.root)
        }
    }

    /**
     * Hides the view's parent so a row's label and value disappear together; this requires the
     * parent to be a View.
     */
    private fun hideView(view: View) {
        (view.parent as View).visibility = View.GONE
    }


    /**
     * Each path is built as download dir of owningIssueId / directory / text. An unreadable file
     * is logged and skipped, while any other exception stops the walk and returns the count
     * reached so far.
     */
    private fun countCharacters(issue: Issue): Int {
        var charactersCount = 0
        try {
            for (subIssue in issue.subIssueList) {
                for (section in subIssue.sectionList) {
                    for (newsItem in section!!.newsItemList) {
                        val issueNewsItemFileLocation = StringBuilder(java.lang.String.valueOf(fileUtil.getIssuesDownloadDir(newsItem.owningIssueId)))
                        issueNewsItemFileLocation.append(File.separator)
                        issueNewsItemFileLocation.append(newsItem.directory)
                        issueNewsItemFileLocation.append(File.separator)
                        issueNewsItemFileLocation.append(newsItem.text)
                        try {
                            val newsItemText = fileUtil.readFile(issueNewsItemFileLocation.toString())
                            charactersCount += newsItemText.length
                        } catch (e: IOException) {
                            Timber.e(e,"IO Exception reading File: " + issueNewsItemFileLocation.toString())
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are ignored; the count is only logged
        }
        return charactersCount
    }



    /**
     * The match on "PDF" is case-sensitive; any other or null content type opens the article
     * reader.
     */
    private fun openSubIssue(subIssue: SubIssue, activity: DebugInfoScreenActivity, issue: Issue, view: View) {
        if (subIssue.contentType!=null && subIssue.contentType!!.contains("PDF")) {
            val intent = PdfActivity.createIntent(activity, issue.id,null, -1)
            activity.startActivity(intent)
        } else {
            val intent = ArticleReaderActivity.createIntent(activity, issue.id, null, true, false, null)
            activity.startActivity(intent)
        }
    }

    /**
     * Parses whatever text the thumbnail view currently holds and hands it to an ACTION_VIEW
     * intent.
     */
    private fun openThumbnailUrl(activity: DebugInfoScreenActivity, view: View) {
        val uri = Uri.parse(activity.binding.thumbnailUrl.text.toString())
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
    }

    /**
     * Reads the banner URL back from its text view, which showIssue filled only when the URL was
     * non-empty.
     */
    private fun openBanderoleUrl(activity: DebugInfoScreenActivity, view: View) {
        val uri = Uri.parse(activity.binding.bannerUrl.text.toString())
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
    }

    /**
     * Opening the file is delegated entirely to the cache manager's showXmlFiles.
     */
    private fun openIssueFile(activity: DebugInfoScreenActivity, file: String, view: View) {
        activity.fileUtil.showXmlFiles(activity, file, null, null)
    }

    /**
     * Passes the issue's current active flag along with the button to the presenter, which shows
     * the dialog and reports back through onIssueActiveChanged or enableAdminButton.
     */
    private fun toggleIssueActive(activity: DebugInfoScreenActivity, issue: Issue, view: View) {
        val issueId = issue.id
        val newActive = issue.isActive
        activity.debugInfoScreenPresenter.showToggleDialog(issueId, newActive, activity.binding.garmeRenActiveButton)
    }
}
