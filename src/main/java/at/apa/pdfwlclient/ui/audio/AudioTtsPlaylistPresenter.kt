/*
 * Builds the text-to-speech playlist for one issue and hands it to the attached view.
 * initAudioPlayerObject is the entry point: it needs a view context, loads the issue, maps each
 * page id to its running page number, then builds either a whole-issue playlist or a
 * single-section playlist. Both builders turn news items into entries through createPlaylistItem,
 * which reads each article's text file from the issue download cache and drops items that lack
 * readable text. The view receives either the finished object or an error and close call, and
 * finishView runs at the end on every path.
 */
package at.apa.pdfwlclient.ui.audio

import android.content.Context
import playlist.AudioTtsPlaylistView
import app.data.DataManager
import app.support.DateUtil
import app.support.FileCacheManager
import app.support.formatPageNumber
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.time.LocalDate

class AudioTtsPlaylistPresenter(
    private val dataManager: DataManager,
    private val dateUtil: DateUtil,
    private val fileUtil: FileCacheManager
) : BasePresenter<AudioTtsPlaylistView>() {

	suspend fun initAudioPlayerObject(
        issueId: String,
        sectionId: String?,
		isCalledFromAccessibility: AudioTTSPlaylistActivity.TTSType?
    ) {
        Timber.d("AudioTTSPlaylist -> $issueId -> initAudioPlayerObject")

        view?.showLoading()
        val context = view?.getContext()
        // Without a context no entry can load its localized word-count suffix, so the view is
        // finished before any data is read.
        if (context == null) {
            view?.finishView()
            return
        }

        val issue = dataManager.databaseHelper.getBookmarksByIssue(issueId)

        val audioPlayerObject = if (issue == null) {
            null
        } else {
            // page id -> 1-based page position across all sub-issues
            val pageNumberLookup = HashMap<String, String?>()
            // Example: sub-issues with 3 and 2 pages give their five page ids positions 1 to 5 in
            // order, each passed through formatPageNumber.
            for ((index, page) in issue.subIssueList.flatMap { it.pageList }.withIndex()) {
                pageNumberLookup[page.id] = formatPageNumber(index + 1)
            }
            // A null sectionId selects the whole issue; any other value builds only that section.
            if (sectionId == null)
                createAudioPlayerObject(issue, pageNumberLookup, isCalledFromAccessibility, context)
            else
                createAudioPlayerObjectForSingleSection(issue, sectionId, pageNumberLookup, context)
        }

        // A null result comes from a missing issue, an empty whole-issue playlist or a missing
        // section.
        if (audioPlayerObject != null) {
            view?.onAudioPlayerObjectCreated(audioPlayerObject)
        } else {
            view?.setStatusColor(R.string.audio_tts_generic_error)
            view?.close()
        }
        // Reached after both success and failure, so the view is always finished once the context
        // check passes.
        view?.finishView()
    }

    /**
     * Walks every sub-issue and section in order, adding a header entry (isSection true) for each
     * section, followed by that section's article entries.
     */
    private fun createAudioPlayerObject(
        issue: Issue,
        pageNumberLookup: Map<String, String?>,
		isCalledFromAccessibility: AudioTTSPlaylistActivity.TTSType?,
        context: Context
    ): AudioPlayerObject? {
        val playlist = ArrayList<PlaylistItem>()
        val duplicateCheck = HashSet<String>()
        for (subIssue in issue.subIssueList) {
            for (section in subIssue.sectionList) {
                playlist.add(PlaylistItem(section.title ?: "", true))
                for (newsItem in section.newsItemList) {
                    val playlistItem = createPlaylistItem(context, fileUtil, newsItem, pageNumberLookup)
                    // An article id seen earlier is skipped, so an item listed in several sections
                    // plays once, at its first position.
                    if (playlistItem != null && !duplicateCheck.contains(playlistItem.id)) {
                        duplicateCheck.add(playlistItem.id)
                        playlist.add(playlistItem)
                    }
                }
            }
        }

        // Every section adds a header, so this is empty only when the issue has no sections.
        if (playlist.isEmpty()) {
            return null
        }

		// Accessibility callers get the issue name and a date without weekday; all other callers,
		// null included, get the mutation name and the default date format. Name, date and
		// thumbnail come from the first sub-issue, and a missing date falls back to today.
		val isAccessibility = isCalledFromAccessibility == AudioTTSPlaylistActivity.TTSType.Accessibility

		return AudioPlayerObject(
            if (isAccessibility) issue.subIssueList[0].issueName ?: "" else issue.subIssueList[0].mutationName ?: "",
            if (isAccessibility) dateUtil.formatMpsDateWithoutWeekDay(issue.subIssueList[0].issueDate ?: LocalDate.now()) else dateUtil.formatMpsDefaultDate(issue.subIssueList[0].issueDate ?: LocalDate.now()),
            issue.subIssueList[0].thumbnailUrl ?: "",
            playlist
        )
    }

    /**
     * Suspends for the section lookup, then returns a header followed by that section's articles,
     * with the first article marked selected. Duplicates are not filtered here, and a section with
     * no usable articles still yields an object holding only the header.
     */
    private suspend fun createAudioPlayerObjectForSingleSection(
        issue: Issue,
        sectionId: String,
        pageNumberLookup: Map<String, String?>,
        context: Context
    ): AudioPlayerObject? {
        Timber.d("AudioTTSPlaylist -> ${issue.id} -> createAudioPlayerObjectForSingleSection sectionId: $sectionId")

        val section = dataManager.databaseHelper.getSubIssuesByIssue(sectionId, issue.id)
            ?: return null

        val sectionItem = PlaylistItem(section.title ?: "", true)
        val playlist = ArrayList<PlaylistItem>()
        for (item in section.newsItemList) {
            val playlistItem = createPlaylistItem(context, fileUtil, item, pageNumberLookup)
            if (playlistItem != null) {
                playlist.add(playlistItem)
            }
        }
        if (playlist.isNotEmpty()) {
            if (playlist[0].isSection) {
                playlist[1].selectedItem = true
            } else {
                playlist[0].selectedItem = true
            }
        }

        return AudioPlayerObject(
            issue.subIssueList[0].issueName ?: "",
            dateUtil.formatMpsDateWithoutWeekDay(issue.subIssueList[0].issueDate ?: LocalDate.now()),
            issue.subIssueList[0].thumbnailUrl ?: "",
            listOf(sectionItem) + playlist
        )
    }

    /**
     * Returns null when the item has neither title nor lead, or when its text file is missing,
     * unreadable or blank after cleanup.
     */
    private fun createPlaylistItem(
        context: Context,
        fileCacheManager: FileCacheManager,
        newsItem: NewsItem,
        pageNumberLookup: Map<String, String?>
    ): PlaylistItem? {

        if (newsItem.title.isNullOrEmpty() && newsItem.lead.isNullOrEmpty()) {
            Timber.w("Audio -> create object: lead and title empty - ${newsItem.id} not created")
            return null
        }

        var text = ""
        // Path is download directory / owning issue id / item directory / text file name.
        val fileName = fileCacheManager.getIssuesDownloadDir().toString() + File.separator + newsItem.owningIssueId +
			File.separator + newsItem.directory + File.separator + newsItem.text
        val file = File(fileName)
        if (file.exists()) {
			// A read failure is logged and leaves text empty, so the blank check below drops the
			// item. Only a break not followed by another is replaced: "a\n\nb" becomes "a\n b",
			// keeping a paragraph break.
			try {
                // collapse runs of spaces and turn single line breaks into spaces
                text = fileCacheManager.readFile(fileName)
                    .trim()
                    .replace(Regex(" +"), " ")
                    .replace(Regex("\n(?!\n)"), " ")
            } catch (e: IOException) {
                Timber.e(e, "File could not be read ($fileName)")
            }
        }

        if (text.isBlank()) {
            Timber.w("Audio -> create object: text has 0 chars - ${newsItem.id} not created")
            return null
        }

        // Title and lead each fall back to the other, so an item with only a lead uses it for
        // both.
        val title = if (newsItem.title.isNullOrEmpty()) newsItem.lead else newsItem.title
        val lead = if (newsItem.lead.isNullOrEmpty()) newsItem.title else newsItem.lead
        val playlistItem = PlaylistItem(title ?: "", false)
        playlistItem.id = newsItem.id
        playlistItem.lead = lead ?: ""
        playlistItem.text = text
        playlistItem.pageId = newsItem.pageId.orEmpty()
        playlistItem.articleCharacterCount = newsItem.textChars ?: 0
        // A page id missing from the lookup gives an empty position.
        playlistItem.subIssuePagePosition = pageNumberLookup[playlistItem.pageId] ?: ""
        // This holds a word count, not a time. The text is split on runs of whitespace
        // characters, so "a b" gives 2, followed by the localized suffix.
        playlistItem.duration = text.trim().split(Regex("\\s+")).size.toString() + " " + context.getString(R.string.audio_tts_wordcount_prefix)
        return playlistItem
    }
}
