/*
 * Plays a playlist of article texts through Android text-to-speech and keeps one speech engine, a
 * bound TTSAudioService and any number of registered player views in step. A view calls
 * connectPlayerView, which creates the engine through initTts when it is not yet initialized. The
 * engine's init callback sets speech rate, language and voice and then reports to the views on the
 * main thread. initAudioPlayerObject loads the playlist and hands off to playItem, which starts
 * speech, tells the views, updates the service and binds it. Next and previous, whether from the
 * views, the service's transport listeners or the end of an utterance, walk playlistItemMap in
 * playlist order. currentItemId, currentText and playlistItemMap are shared by the manager and its
 * inner engine class, and releaseService clears them.
 */
package at.apa.pdfwlclient.audio.tts

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import android.widget.Toast
import app.data.DataManager
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.stats.wrapper.StatsManager
import app.stats.wrapper.TimedStatsWrapperIssue
import app.support.DeviceInfo
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.whitelabel.R
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import timber.log.Timber

/**
 * Holds the state of one playlist at a time: initAudioPlayerObject replaces it and releaseService
 * clears it, but the engine and its initialized flag outlive releaseService.
 */
class TtsPlaybackManager(
    private val context: Context,
    private val preferencesHelper: AppPreferences,
    private val dataManager: DataManager,
    private val statsManager: StatsManager,
    private val deviceHelper: DeviceInfo,
    private val assetsHelper: AppConfig
) {

    /**
     * Supplies the subtitle and cover image URL for every UI state built here; null until
     * initAudioPlayerObject runs and again after releaseService.
     */
    private var audioPlayerObject: AudioPlayerObject? = null
    /**
     * Non-section items keyed by id; the key order is the playlist order that playNext and
     * playPrevious index into.
     */
    private var playlistItemMap: Map<String, PlaylistItem> = emptyMap()

    /**
     * Created in initTts and replaced, after a shutdown, only while initialized is false.
     */
    private var tts: CustomTextToSpeech? = null
    /**
     * Set to true only in notifyTtsInitialized and never reset here; startSpeaking in the inner
     * class also reads it, so nothing is spoken before init succeeds.
     */
    private var initialized = false

    /**
     * Set in onServiceConnected and nulled in releaseService; bound guards bindService and
     * unbindService.
     */
    private var service: TTSAudioService? = null
    private var bound = false

    /**
     * Views register under a key of their choosing; weak references don't keep a view alive, and
     * cleared ones are skipped by get()?. but stay in the map until releasePlayerView removes
     * them.
     */
    private val playerViewCallbacks = ConcurrentHashMap<String, WeakReference<PlayerViewCallback>>()
    private var issueId = ""
    /**
     * Id of the item being read; it may be missing from playlistItemMap (for example a section
     * item), and then navigation and the pause/play UI updates do nothing.
     */
    private var currentItemId = ""
    private var firstItemId = ""
    private var lastItemId = ""
    /**
     * Full text of the current item; play, rewind and forward take substrings of it at the
     * engine's current index.
     */
    private var currentText = ""

    /**
     * All voices for the exact reading locale that need no network, including ones marked
     * notInstalled; empty if the voice lookup threw.
     */
    private var voices: List<Voice>? = null

    companion object

    // TextToSpeech
    private fun onTtsInitialized(ttsReadingLanguage: String, initStatus: Int) {
        // Runs as the engine's OnInitListener. The missing-data, not-supported, other-status and
        // no-installed-voice paths return without reaching notifyTtsInitialized, so initialized
        // stays false and the next connectPlayerView builds a new engine.
        if (initStatus == TextToSpeech.SUCCESS) {
            Timber.d("Audio -> TextToSpeech.OnInitListener SUCCESS, tts.engines=${tts?.engines}, tts.defaultEngine=${tts?.defaultEngine}")
            val speechRate: Float = when {
                // A stored -1 means no rate was chosen yet, and anything above 2.0 is also
                // replaced; both become 1.2, which is saved. Example: stored 2.5 becomes 1.2;
                // stored 0.8 is used as is.
                preferencesHelper.getAudioTtsCurrentSpeechRate() == -1F || preferencesHelper.getAudioTtsCurrentSpeechRate() > 2.0f -> {
                    preferencesHelper.setAudioTtsCurrentSpeechRate(1.2f)
                    1.2f
                }
                else -> preferencesHelper.getAudioTtsCurrentSpeechRate()
            }
            Timber.d("Audio -> speechRate: $speechRate")
            tts?.setSpeechRate(speechRate)

            // Parses a BCP 47 tag, so "de-AT" gives language de and country AT; the voice filter
            // below compares against this exact locale.
            val locale = Locale.forLanguageTag(ttsReadingLanguage)

            val languageAvailableStatus = tts?.isLanguageAvailable(locale)
            Timber.d("Audio -> Language isLanguageAvailable=$languageAvailableStatus (0 means LANG_AVAILABLE), locale=$locale")
            // Only the three available statuses go on to voice selection; LANG_MISSING_DATA
            // returns without any view callback, and LANG_NOT_SUPPORTED shows a toast only.
            when(languageAvailableStatus) {
                TextToSpeech.LANG_MISSING_DATA -> {
                    Timber.d("Audio -> Language MISSING_DATA ... require data...")
                    val installIntent = Intent()
                    installIntent.action = TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
                    return
                }
                TextToSpeech.LANG_NOT_SUPPORTED -> {
                    Toast.makeText(context, R.string.articlereader_tts_language_not_supported, Toast.LENGTH_LONG).show()
                    Timber.e("Audio -> Language: This Language (locale=$locale) is not supported")
                    return
                }
                TextToSpeech.LANG_AVAILABLE, TextToSpeech.LANG_COUNTRY_AVAILABLE, TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE -> {
                    Timber.d("Audio -> Language: SUPPORTED, locale=$locale")
                }
                else -> return
            }

            // Setting the language can throw IllegalArgumentException on some devices; it is
            // caught so that voice selection still runs.
            try {
                tts?.language = locale
            } catch (e: IllegalArgumentException) {
                Timber.e(e, "Audio -> Samsung-bug on some devices, can't set languagelocale: ${e.message}")
            }

            try {
                // Voice locales must equal the requested locale exactly, so a voice for a
                // different country of the same language is not matched.
                val voicesForLanguage = tts?.voices?.filter { it.locale == locale && !it.isNetworkConnectionRequired }
                Timber.d("Audio -> Voices (size:${voicesForLanguage?.size}): $voicesForLanguage")

                // The platform marks voices whose data isn't downloaded with the "notInstalled"
                // feature; only voices without it can be chosen below.
                val installedVoices = voicesForLanguage?.filter { !it.features.contains("notInstalled") } ?: emptyList()
                val notInstalledVoices = voicesForLanguage?.filter { it.features.contains("notInstalled") } ?: emptyList()

                Timber.d("Audio -> Voices installed (${installedVoices.size})")
                installedVoices.forEach {
                    Timber.d("Audio -> Voices installed ($it)")
                }
                Timber.w("Audio -> Voices not installed (${notInstalledVoices.size})")
                notInstalledVoices.forEach {
                    Timber.d("Audio -> Voices not installed ($it)")
                }

                // Without at least one installed voice the views are told to wait for languages,
                // and init stays incomplete.
                if (installedVoices.isNotEmpty() && installedVoices.size >= 1) {
                    Timber.d("Audio -> Voices: tts.voice: ${tts?.voice}")
                    val currentVoice: Voice? = if (!voicesForLanguage.isNullOrEmpty()) {
                        // Uses the saved voice if an installed voice has that name, otherwise the
                        // first installed voice, and saves that choice. Example: saved name "x" is
                        // not among installed [a, b], so a is used and stored as the new
                        // preference.
                        var selectedVoice: Voice = installedVoices[0]
                        val voiceFromPref = preferencesHelper.audioTtsCurrentVoice
                        if (!voiceFromPref.isNullOrEmpty()) {
                            val savedVoice = installedVoices.firstOrNull { it.name == preferencesHelper.audioTtsCurrentVoice }
                            if (savedVoice != null) {
                                selectedVoice = savedVoice
                            } else {
                                preferencesHelper.audioTtsCurrentVoice = selectedVoice.name
                            }
                        } else {
                            preferencesHelper.audioTtsCurrentVoice = selectedVoice.name
                        }
                        selectedVoice
                    } else {
                        Timber.w("Audio -> Voices: currentVoice is set to tts.voice!")
                        tts?.voice
                    }

                    Timber.d("Audio -> Voices: currentVoice: $currentVoice")

                    if (currentVoice != null) {
                        tts?.voice = currentVoice
                        preferencesHelper.audioTtsCurrentVoice = currentVoice.name
                    }
                    tts?.stop()
                    // The exposed list is the full local list for the locale, not just the
                    // installed voices.
                    voices = voicesForLanguage
                } else {
                    notifyWaitForLanguages()
                    return
                }
            } catch (e: IllegalArgumentException) {
                Timber.w("Audio -> IllegalArgumentException java.lang.IllegalArgumentException: Invalid int: OS")
                voices = emptyList()
            }
            notifyTtsInitialized()
        } else {
            Timber.w("Audio -> TextToSpeech.OnInitListener ERROR")
            notifyTtsInitError()
        }
    }

    private fun notifyTtsInitError() {
        Timber.w("Audio -> onTextToSpeechInitError")
        // Posted to the main looper so the view callbacks run on the main thread whatever thread
        // delivered the init result.
        Handler(Looper.getMainLooper()).post {
            notifyTtsInitErrorCallbacks()
        }
    }

    private fun notifyTtsInitErrorCallbacks() {
        playerViewCallbacks.values.forEach { callback ->
            callback.get()?.onInitError()
        }
    }

    private fun notifyTtsInitialized() {
        Timber.d("Audio -> onTextToSpeechInitialized")
        // Sets the flag first, then takes a snapshot; isCurrentlyPlaying is false because nothing
        // has been spoken yet. The state is built before posting, so views get the values from
        // this moment.
        initialized = true
        val audioPlayerObjectSubtitle: String = audioPlayerObject?.subtitle ?: ""
        val audioPlayerObjectImageUrl: String? = audioPlayerObject?.imageUrl
        val currentMediaItem: PlaylistItem? = playlistItemMap[currentItemId]
        val isFirstItem: Boolean = currentItemId == firstItemId
        val isLastItem: Boolean = currentItemId == lastItemId
        val playerUiState: TTSPlayerUiState = TTSPlayerUiState(
            audioPlayerObjectSubtitle = audioPlayerObjectSubtitle,
            audioPlayerObjectCoverImageUrl = audioPlayerObjectImageUrl,
            currentMediaItem = currentMediaItem,
            isCurrentlyPlaying = false,
            isFirstItem = isFirstItem,
            isLastItem = isLastItem
        )
        Handler(Looper.getMainLooper()).post {
            notifyTtsInitializedCallbacks(playerUiState)
        }
    }

    /**
     * Delivers the snapshot to every view still reachable; views registered after this post was
     * queued also receive it.
     */
    private fun notifyTtsInitializedCallbacks(playerUiState: TTSPlayerUiState) {
        playerViewCallbacks.values.forEach { callback ->
            callback.get()?.onInitialized(playerUiState)
        }
    }

    private fun notifyWaitForLanguages() {
        Timber.w("Audio -> onTextToSpeechWaitForLanguages")
        Handler(Looper.getMainLooper()).post {
            notifyWaitForLanguagesCallbacks()
        }
    }

    /**
     * Runs on the main thread via notifyWaitForLanguages; views are expected to show that no
     * installed voice exists for the locale.
     */
    private fun notifyWaitForLanguagesCallbacks() {
        playerViewCallbacks.values.forEach { callback ->
            callback.get()?.onWaitForLanguages()
        }
    }
    // ~TextToSpeech
    // STATISTIC
    private fun sendTimedStatsEvent(isPlaying: Boolean) {
        // Sends nothing when the current id isn't in the map. Otherwise it passes the issue, page,
        // page position, article id and character count of the current item, with isPlaying
        // unchanged, to StatsManager.handleTimedEvent.
        val newsItem = playlistItemMap[currentItemId]
        if (newsItem != null) {
            val timedEvent = StatsEvent.TimedAudioPlayerTTSArticle
            Timber.d("timedEvent -> sendOldAndAddNewTimedEventForAudioPlayerArticleTTS $timedEvent for newsItemId ${newsItem.id}")
            val stats = TimedStatsWrapperIssue(
                timedEvent,
                issueId,
                newsItem.pageId,
                subIssuePagePositionLeft = newsItem.subIssuePagePosition,
                articleId = newsItem.id,
                articleCharacterCount = newsItem.articleCharacterCount
            )
            statsManager.handleTimedEvent(stats, isPlaying)
        }
    }
    // ~STATISTIC

    private fun resetTts() {
        // Clearing the pause timestamp makes isReadingInterrupted false afterwards; the start
        // timestamp is left as it is.
        tts?.let {
            it.setPauseTimestamp(0L)
            it.stop()
        }
    }

    private fun notifyUiStateChanged(playerUiState: TTSPlayerUiState) {
        playerViewCallbacks.values.forEach { callback ->
            callback.get()?.onPlayStateChanged(playerUiState)
        }
    }

    /**
     * Called from the engine's progress callback, so it runs on whatever thread delivers the range
     * events and is not posted to the main thread here.
     */
    private fun notifyProgress(progress: Int, length: Int) {
        playerViewCallbacks.values.forEach { callback ->
            callback.get()?.onProgress(progress, length)
        }
    }

    private fun initTts() {
        Timber.v("Audio -> initTts")

        // An existing engine that never finished init is shut down and rebuilt; an initialized one
        // is kept and views are simply told again.
        if (tts == null || !initialized) {
            Timber.v("Audio -> initTts, init TTS")
            val ttsReadingLanguage = assetsHelper.ttsReadingLanguage
            // With no reading language configured, no engine is made and views get onInitError.
            if (ttsReadingLanguage.isNotEmpty()) {
                tts?.shutdown()
                // The listener captures the language read now; it is applied when the engine
                // reports its init status.
                tts = CustomTextToSpeech(context, preferencesHelper, TextToSpeech.OnInitListener {
                    onTtsInitialized(ttsReadingLanguage, it)
                })
            } else {
                Timber.w("Audio -> initTts: ttsReadingLanguage not set.")
                notifyTtsInitError()
            }
            // The end-of-item hook reaches onAskNext, which advances with autoStart forced on.
            tts?.setNextItemCallback {
                onAskNext()
            }
            tts?.setProgressCallback { progress: Int, length: Int ->
                notifyProgress(progress, length)
            }
        } else {
            if (initialized) {
                notifyTtsInitialized()
            } else {
                Timber.e("Audio -> ERROR: initializeAudioPlayerObject called, while tts is not null but also not initialized.")
            }
        }
    }

    // Service
    private fun bindTtsService() {
        // BIND_AUTO_CREATE starts the service if needed; bound only turns true once
        // onServiceConnected runs.
        if (!bound) {
            context.bindService(Intent(context, TTSAudioService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }
    /**
     * On connect it stores the service, hands it the playlist and current item, and routes the
     * service's play, pause, next and previous controls back here. Next and previous pass
     * fromTtsFinished false, so they keep playing only if speech was running.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            Timber.i("Audio -> APAAudioService -> onServiceConnected $className")
            // The cast requires the service's local binder in this process.
            this@TtsPlaybackManager.service = (service as TTSAudioService.LocalBinder).getService()
            this@TtsPlaybackManager.bound = true
            this@TtsPlaybackManager.service?.onConnected()
            this@TtsPlaybackManager.service?.setPlaylist(playlistItemMap.values.toList())
            // With touch exploration enabled, the initial current-item push to the service is
            // skipped.
            if (!deviceHelper.isTouchExplorationEnabled(context)) {
                this@TtsPlaybackManager.playlistItemMap[currentItemId]?.let { newsItem ->
                    this@TtsPlaybackManager.service?.updateCurrentItem(newsItem.id, tts?.isCurrentlySpeaking() ?: false, currentItemId == firstItemId, currentItemId == lastItemId)
                }
            }
            this@TtsPlaybackManager.service?.setOnPlayListener { play() }
            this@TtsPlaybackManager.service?.setOnPauseListener { pause() }
            this@TtsPlaybackManager.service?.setOnNextListener { playNext(false) }
            this@TtsPlaybackManager.service?.setOnPreviousListener { playPrevious(false) }
        }

        // Only detaches the listeners and clears bound; the service reference stays until
        // releaseService nulls it.
        override fun onServiceDisconnected(className: ComponentName) {
            Timber.w("Audio -> APAAudioService -> onServiceDisconnected")
            this@TtsPlaybackManager.bound = false
            this@TtsPlaybackManager.service?.setOnPlayListener(null)
            this@TtsPlaybackManager.service?.setOnPauseListener(null)
            this@TtsPlaybackManager.service?.setOnNextListener(null)
            this@TtsPlaybackManager.service?.setOnPreviousListener(null)
        }
    }

    private fun onAskNext() {
        Timber.d("Audio -> Ask for next item")
        // true makes playNext start the next item even though speech has just ended and
        // isTtsSpeaking would be false.
        playNext(true)
    }
    // ~Service

    @Synchronized
    fun connectPlayerView(key: String, ttsPlayerCallback: PlayerViewCallback) {
        // Synchronized on the manager. A second registration under the same key replaces the
        // first. When already initialized, the new view gets the current state at once on the
        // caller's thread, including the live speaking flag; otherwise initTts runs and the view
        // hears back through the posted callbacks.
        playerViewCallbacks[key] = WeakReference(ttsPlayerCallback)
        Timber.v("Audio -> connectPlayerView, key: $key, callbackList?$playerViewCallbacks")
        if (initialized) {
            val audioPlayerObjectSubtitle: String = audioPlayerObject?.subtitle ?: ""
            val audioPlayerObjectImageUrl: String? = audioPlayerObject?.imageUrl
            val currentMediaItem: PlaylistItem? = playlistItemMap[currentItemId]
            val isCurrentlyPlaying: Boolean = tts?.isCurrentlySpeaking() ?: false
            val isFirstItem: Boolean = currentItemId == firstItemId
            val isLastItem: Boolean = currentItemId == lastItemId
            val playerUiState: TTSPlayerUiState = TTSPlayerUiState(
                audioPlayerObjectSubtitle, audioPlayerObjectImageUrl, currentMediaItem,
                isCurrentlyPlaying, isFirstItem, isLastItem
            )
            ttsPlayerCallback.onInitialized(playerUiState)
        } else {
            initTts()
        }
    }

    /**
     * Clears the weak reference before removing it, so a stale copy held elsewhere can't reach the
     * view.
     */
    fun releasePlayerView(key: String) {
        Timber.d("Audio -> releasePlayerView(key: $key)")
        playerViewCallbacks[key]?.clear()
        playerViewCallbacks.remove(key)
    }

    fun releaseService() {
        Timber.i("Audio -> APAAudioService -> releaseService")
        // The stats stop must run before currentItemId is cleared, because sendTimedStatsEvent
        // looks the item up by that id.
        sendTimedStatsEvent(false)
        resetTts()
        Intent(context, TTSAudioService::class.java)
        // Unbinds only when bound, since unbinding a connection that isn't bound makes the
        // platform throw IllegalArgumentException.
        if (bound) context.unbindService(serviceConnection)
        service?.stopSelf()
        bound = false

        audioPlayerObject = null
        issueId = ""
        playlistItemMap = emptyMap<String, PlaylistItem>()
        currentItemId = ""
        firstItemId = ""
        lastItemId = ""
        // Views get onReleased on the caller's thread but remain registered.
        playerViewCallbacks.values.forEach { it.get()?.onReleased() }

        service?.setOnPlayListener(null)
        service?.setOnPauseListener(null)
        service?.setOnNextListener(null)
        service?.setOnPreviousListener(null)

        service = null
    }

    /**
     * Decides whether playNext and playPrevious start the new item right away.
     */
    fun isTtsSpeaking(): Boolean =
        tts?.isCurrentlySpeaking() ?: false

    /**
     * The engine is paused in every case; UI state, service state and the stats stop follow only
     * when the current item is in the map.
     */
    fun pause() {
        Timber.d("Audio -> pause()")
        tts?.pauseSpeaking()
        playlistItemMap[currentItemId]?.let {
            val audioPlayerObjectSubtitle: String = audioPlayerObject?.subtitle ?: ""
            val audioPlayerObjectImageUrl: String? = audioPlayerObject?.imageUrl
            val isFirstItem: Boolean = currentItemId == firstItemId
            val isLastItem: Boolean = currentItemId == lastItemId
            val playerUiState: TTSPlayerUiState = TTSPlayerUiState(
                audioPlayerObjectSubtitle, audioPlayerObjectImageUrl, it,
                false, isFirstItem, isLastItem
            )
            notifyUiStateChanged(playerUiState)
            service?.updateState(playerUiState, playlistItemMap)
            sendTimedStatsEvent(false)
        }
    }

    /**
     * Resumes from the engine's current index. Example: 1000-character text at index 430 speaks
     * the last 570 characters. If the engine isn't paused, resumeSpeaking queues nothing new, but
     * views and stats are still told it is playing.
     */
    fun play() {
        Timber.d("Audio -> play()")
        tts?.let {
            it.resumeSpeaking(currentText.substring(it.getCurrentIndex()))
        }
        playlistItemMap[currentItemId]?.let {
            val audioPlayerObjectSubtitle: String = audioPlayerObject?.subtitle ?: ""
            val audioPlayerObjectImageUrl: String? = audioPlayerObject?.imageUrl
            val isFirstItem: Boolean = currentItemId == firstItemId
            val isLastItem: Boolean = currentItemId == lastItemId
            val playerUiState: TTSPlayerUiState = TTSPlayerUiState(
                audioPlayerObjectSubtitle, audioPlayerObjectImageUrl, it,
                true, isFirstItem, isLastItem
            )
            notifyUiStateChanged(playerUiState)
            service?.updateState(playerUiState, playlistItemMap)
            sendTimedStatsEvent(true)
        }
    }

    /**
     * Keys keep playlist order. Example: keys [a, b, c] with current b gives index 1, so c is
     * played. At the last item only a stats stop is sent, and an unknown current id does nothing.
     */
    fun playNext(fromTtsFinished: Boolean) {
        Timber.d("Audio -> playNext()")
        val autoStart: Boolean = fromTtsFinished || isTtsSpeaking()
        val indexOfCurrentElement = playlistItemMap.keys.indexOf(currentItemId)
        if (indexOfCurrentElement != -1) {
            Timber.d("Audio -> playNext(): Found current index: $indexOfCurrentElement")
            val newsItemToPlay = playlistItemMap.values.elementAtOrNull(indexOfCurrentElement + 1)
            if (newsItemToPlay != null) {
                playItem(newsItemToPlay, autoStart)
            } else {
                sendTimedStatsEvent(false)
            }
        }
    }

    fun playPrevious(fromTtsFinished: Boolean) {
        Timber.d("Audio -> playPrevious()")
        // Same rules as playNext, but at the first item nothing at all happens.
        val autoStart: Boolean = fromTtsFinished || isTtsSpeaking()
        val indexOfCurrentElement = playlistItemMap.keys.indexOf(currentItemId)
        if (indexOfCurrentElement != -1) {
            Timber.d("Audio -> playPrevious(): Found current index: $indexOfCurrentElement")
            val newsItemToPlay = playlistItemMap.values.elementAtOrNull(indexOfCurrentElement - 1)
            if (newsItemToPlay != null) {
                playItem(newsItemToPlay, autoStart)
            }
        }
    }

    fun rewind() {
        tts?.let {
            // Jumps back about 70 characters, then to the last whitespace before that point.
            // Example: index 300 gives 230; if the last whitespace in the first 230 characters is
            // at 226, reading restarts at 226. Below 70 it restarts at 0, and with no whitespace
            // found nothing changes.
            val rewindIndex = it.getCurrentIndex() - 70
            Timber.d("rewind() - Current index=${it.getCurrentIndex()}, rewindIndex=$rewindIndex")
            if (rewindIndex >= 0) {
                val shortened = currentText.substring(0, rewindIndex)
                val indexOfLastWhitespace = shortened.indexOfLast { it.isWhitespace() }
                if (indexOfLastWhitespace != -1) {
                    Timber.d("rewind() - indexOfLastWhitespace: $indexOfLastWhitespace")
                    it.setCurrentIndex(indexOfLastWhitespace)
                    val utteranceId = it.getCurrentUtteranceId()
                    // maxCharCount stays the full text length and currentIndex starts at the new
                    // offset, so onRangeStart keeps progress relative to the whole article.
                    it.startSpeaking(utteranceId, currentText.substring(indexOfLastWhitespace), true, currentText.length)
                }
            } else {
                it.setCurrentIndex(0)
                val utteranceId = it.getCurrentUtteranceId()
                it.startSpeaking(id = utteranceId, text = currentText, true, currentText.length)
            }
        }
    }

    fun forward() {
        tts?.let {
            // Example: index 300 gives 370; reading restarts at the last whitespace before 370.
            // Nothing happens if 370 is at or past the text length or no whitespace is found.
            val forwardIndex = it.getCurrentIndex() + 70
            Timber.d("forward() - Current index=${it.getCurrentIndex()}, forwardIndex=$forwardIndex")
            if (forwardIndex < currentText.length) {
                val shortened = currentText.substring(0, forwardIndex)
                val indexOfLastWhitespace = shortened.indexOfLast { it.isWhitespace() }
                if (indexOfLastWhitespace != -1) {
                    Timber.d("forward() - indexOfLastWhitespace: $indexOfLastWhitespace")
                    it.setCurrentIndex(indexOfLastWhitespace)
                    val utteranceId = it.getCurrentUtteranceId()
                    it.startSpeaking(utteranceId, currentText.substring(indexOfLastWhitespace), true, currentText.length)
                }
            }
        }
    }

    /**
     * Pausing first stops the queued chunks, which still use the old rate; play then resumes from
     * the current index with the new rate, even if playback was paused before.
     */
    fun setSpeechRate(speechrate: Float) {
        tts?.let {
            it.pauseSpeaking()
            it.setSpeechRate(speechrate)
            it.getPreferencesHelper().setAudioTtsCurrentSpeechRate(speechrate)
            play()
        }
    }

    /**
     * The same pause, apply, save and resume sequence as setSpeechRate, so the voice change takes
     * effect at the current position.
     */
    fun setVoice(voice: Voice) {
        Timber.d("Audio -> Voices: setVoice: $voice")
        tts?.let {
            it.pauseSpeaking()
            it.voice = voice
            it.getPreferencesHelper().audioTtsCurrentVoice = voice.name
            play()
        }
    }

    /**
     * null when no playlist is loaded.
     */
    val audioPlayerObjectHashCode: Int?
        get() = audioPlayerObject?.hashCode()

    fun getAudioPlayerObject(): AudioPlayerObject? = audioPlayerObject
    fun getVoices(): List<Voice>? = voices

    fun initAudioPlayerObject(audioPlayerObject: AudioPlayerObject?, issueId: String, playlistItem: PlaylistItem, autoStart: Boolean) {
        // Replaces all playlist state before playing. Example: items [section S, a, b, section T,
        // c] give map keys a, b, c, first a and last c.
        Timber.v("Audio -> initAudioPlayerObject $audioPlayerObject, playlistItem: $playlistItem, autoStart=$autoStart")
        this.audioPlayerObject = audioPlayerObject
        this.issueId = issueId
        // Section entries are left out of navigation. associateBy keeps playlist order, so index
        // lookups in playNext/playPrevious follow the playlist, and duplicate ids collapse into
        // one entry.
        this.playlistItemMap = this.audioPlayerObject?.playListItems?.filter { !it.isSection }?.associateBy { it.id } ?: emptyMap()
        // Set here as well as in playItem, so the id is stored even when no engine exists yet and
        // playItem does nothing.
        this.currentItemId = playlistItem.id
        this.firstItemId = this.audioPlayerObject?.playListItems?.firstOrNull { !it.isSection }?.id ?: ""
        this.lastItemId = this.audioPlayerObject?.playListItems?.lastOrNull { !it.isSection }?.id ?: ""
        playItem(playlistItem, autoStart)
    }

    /**
     * Does nothing while tts is null, and startSpeaking only logs until init has succeeded. The UI
     * state reports isCurrentlyPlaying equal to autoStart.
     */
    fun playItem(playlistItem: PlaylistItem, autoStart: Boolean) {
        Timber.d("Audio -> listItemClicked playlistItem: $playlistItem, autoStart=$autoStart")
        tts?.let {
            currentText = playlistItem.text
            currentItemId = playlistItem.id
            it.setCurrentIndex(0)
            // An item paused mid-reading counts as well as one still speaking, so a paused
            // utterance isn't resumed into the new item.
            if (it.isSpeaking() || it.isReadingInterrupted()) {
                // Stop current utterance and reset the timestamps for the next onStart-event
                it.stop()
                it.resetTimestamps()
            }
            // Resets the views' progress to 0 of the new text length before any range events
            // arrive.
            it.getProgressCallback()?.invoke(it.getCurrentIndex(), playlistItem.text.length)
            it.startSpeaking(playlistItem.id, playlistItem.text, autoStart, playlistItem.text.length)
            val audioPlayerObjectSubtitle: String = this@TtsPlaybackManager.audioPlayerObject?.subtitle ?: ""
            val audioPlayerObjectImageUrl: String? = this@TtsPlaybackManager.audioPlayerObject?.imageUrl
            val isFirstItem: Boolean = currentItemId == firstItemId
            val isLastItem: Boolean = currentItemId == lastItemId
            val playerUiState: TTSPlayerUiState = TTSPlayerUiState(
                audioPlayerObjectSubtitle, audioPlayerObjectImageUrl, playlistItem,
                autoStart, isFirstItem, isLastItem
            )
            // Posted to the main thread, while service updates and stats below run on the caller's
            // thread.
            Handler(android.os.Looper.getMainLooper()).post {
                connectedCallbacksChanged(playerUiState)
            }
            // The service gets state only once connected; before that, onServiceConnected pushes
            // the current item itself.
            if (bound) {
                service?.updateState(playerUiState, this@TtsPlaybackManager.playlistItemMap)
            }
            bindTtsService()
            // Starts the timed event with true even when autoStart is false.
            sendTimedStatsEvent(true)
        }
    }

    /**
     * Runs on the main thread via the post in playItem and delivers the new item's state to every
     * view still reachable.
     */
    private fun connectedCallbacksChanged(playerUiState: TTSPlayerUiState) {
        playerViewCallbacks.values.forEach { callback ->
            callback.get()?.onItemChanged(playerUiState)
        }
    }

    // TTS - CustomTextToSpeech
    inner class CustomTextToSpeech(
        private val ctx: Context,
        private val prefs: AppPreferences,
        initListener: TextToSpeech.OnInitListener
    ) : TextToSpeech(ctx, initListener, "com.google.android.tts") {

        /**
         * An inner class, so its utterance listener can read the manager's initialized flag,
         * currentItemId and playlistItemMap, its deviceHelper, and call playItem.
         */
        private val logTag = "CustomTTS"
        /**
         * Texts longer than this are split by splitIntoChunks and queued as several utterances.
         */
        private val ttsChunkSize = 500

        private var textToSpeechBuilder: MutableList<String> = mutableListOf()

        private val handler = android.os.Handler(android.os.Looper.getMainLooper())
        /**
         * Start is set in onStart, and pause is set when paused while speaking; onDone and item
         * changes reset both.
         */
        private var startTimestamp: Long = 0L
        private var pauseTimestamp: Long = 0L
        /**
         * Starts as true so that the first resumeSpeaking actually queues speech.
         */
        private var isPaused = true

        /**
         * A character offset into the manager's currentText; onRangeStart advances it, and
         * setCurrentIndex moves it for item changes and seeking.
         */
        private var currentIndex = 0  // holds index of current reading text
        /**
         * All chunks of an item are queued under this id, so onDone runs once per chunk.
         */
        private var currentUtteranceId = ""

        private var nextItemCallback: (() -> Unit)? = null
        private var speakingCallback: ((Boolean) -> Unit)? = null
        private var progressCallback: ((Int, Int) -> Unit)? = null

        /**
         * Holds the latest speech runnable so pauseSpeaking can drop it from the handler if it has
         * not run yet.
         */
        private var pendingRunnable: Runnable? = null

        fun getCurrentUtteranceId(): String = currentUtteranceId

        fun getCurrentIndex(): Int = currentIndex
        fun setCurrentIndex(value: Int) {
            currentIndex = value
        }

        fun getNextItemCallback(): (() -> Unit)? = nextItemCallback
        fun setNextItemCallback(value: () -> Unit) {
            nextItemCallback = value
        }
        fun getSpeakingCallback(): ((Boolean) -> Unit)? = speakingCallback
        fun getProgressCallback(): ((Int, Int) -> Unit)? = progressCallback
        fun setProgressCallback(value: (Int, Int) -> Unit) {
            progressCallback = value
        }

        fun getContext(): Context = ctx
        fun getPreferencesHelper(): AppPreferences = prefs

        fun isCurrentlySpeaking(): Boolean {
            return isSpeaking()
        }

        /**
         * Example: start 1000 and pause 5000 gives true; after resetTimestamps either value is 0
         * and the result is false.
         */
        fun isReadingInterrupted() : Boolean {
            val isInterrupted: Boolean = startTimestamp > 0 && pauseTimestamp > 0
            Timber.d("Audio -> isReadingInterrupted $isInterrupted")
            return isInterrupted
        }

        /**
         * Rebuilds the chunk list on every call; text of 500 characters or fewer stays a single
         * chunk.
         */
        private fun createReadingChunks(text: String) {
            Timber.d("Audio -> createReadingChunks")
            this.textToSpeechBuilder = mutableListOf()
            if (text.length > ttsChunkSize) {
                val textToSpeechArray: List<String> = splitIntoChunks(ttsChunkSize, text)
                textToSpeechArray.forEach { it: String ->
                    Timber.d("Audio -> createReadingChunks: $it")
                    this.textToSpeechBuilder.add(it)
                }
            } else {
                this.textToSpeechBuilder.add(text)
            }
            Timber.d("Audio -> createReadingChunks: textToSpeechBuilder.size=${this.textToSpeechBuilder.size}")
        }

        /**
         * With autoStart false the chunks are built but nothing is spoken, so the item loads
         * silently and a later play speaks from currentIndex. The first chunk flushes anything
         * queued and the rest are appended.
         */
        private fun speakTts(text: String, autoStart: Boolean) {
            Timber.v("Audio -> speakTTS - autoStart: $autoStart, text: $text")
            createReadingChunks(text)
            if (autoStart) {
                this.textToSpeechBuilder.forEachIndexed { index, ttsString ->
                    Timber.v("Audio -> speakTTS, add to queue: $ttsString")
                    if (index == 0) {
                        speak(ttsString, TextToSpeech.QUEUE_FLUSH, Bundle(), currentUtteranceId)
                    } else {
                        speak(ttsString, TextToSpeech.QUEUE_ADD, Bundle(), currentUtteranceId)
                    }
                }
            }
        }

        /**
         * Installs a new progress listener on every call, replacing the previous one, then builds
         * and speaks synchronously on the caller's thread. speakingCallback reports true even when
         * autoStart is false.
         */
        fun startSpeaking(id: String, text: String, autoStart: Boolean, maxCharCount: Int) {
            if (initialized) {
                Timber.d("Audio -> startTTS (id=$id, autoStart: $autoStart, maxCharCount=$maxCharCount)")
                currentUtteranceId = id
                // Range ends are offsets within the current chunk. Example: ends 5 then 11 add 5
                // and 6; onStart resets lastStart to 0, so a next-chunk end of 4 adds 4.
                var lastStart = 0
                progressCallback?.invoke(currentIndex, maxCharCount)
                setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                    override fun onDone(utteranceId: String) {
                        Timber.d("Audio -> UtteranceProgressListener onDone (currentUtteranceId=$utteranceId) isSpeaking=${isSpeaking()}")
                        // Clearing both timestamps makes a finished item not count as interrupted
                        // in playItem.
                        resetTimestamps()

                        // run make next item-afterSpeakingFinished on main thread
                        when {
                            // In accessibility mode it waits 1000 ms with touch exploration on,
                            // otherwise 200 ms, and advances through nextItemCallback only if the
                            // engine is still silent.
                            prefs.getIsAccessibilityModeActivated() -> {
                                val delay: Long = if (deviceHelper.isTouchExplorationEnabled(ctx)) 1000L else 200L
                                Handler(Looper.getMainLooper()).postDelayed({
                                    Timber.d("Audio -> delay before next item, isSpeaking: ${isSpeaking()}, delay: $delay")
                                    if (!isSpeaking) {
                                        isPaused = true
                                        nextItemCallback?.invoke()
                                    }
                                }, delay)
                            }

                            // Outside accessibility mode, once speech has stopped the current item
                            // is reloaded with autoStart false: index back to 0, UI not playing,
                            // and no advance.
                            !isSpeaking -> {
                                isPaused = true
                                Handler(Looper.getMainLooper()).post {
                                    currentItemId.let { playlistItemMap[it] }?.let { playItem(it, false) }
                                }
                            }

                            else -> {
                            }
                        }
                    }

                    // Both error overloads only report not speaking; the item is neither retried
                    // nor skipped.
                    override fun onError(utteranceId: String?) {
                        Timber.e("Audio -> UtteranceProgressListener onError (currentUtteranceId=$utteranceId)")
                        speakingCallback?.invoke(false)
                    }

                    override fun onError(utteranceId: String?, errorCode: Int) {
                        Timber.e("Audio -> UtteranceProgressListener onError (currentUtteranceId=$utteranceId, error: $errorCode)")
                        speakingCallback?.invoke(false)
                    }

                    override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
                        Timber.d("Audio -> UtteranceProgressListener onRangeStart (currentUtteranceId=$utteranceId), start=$start, end=$end")
                        currentIndex += end - lastStart
                        lastStart = end
                        Timber.d("onRangeStart() - Progress: %s", currentIndex)
                        progressCallback?.invoke(currentIndex, maxCharCount)
                    }

                    // The start timestamp feeds isReadingInterrupted; lastStart restarts because
                    // each chunk is a separate utterance with its own offsets.
                    override fun onStart(utteranceId: String) {
                        Timber.d("Audio -> UtteranceProgressListener onStart (currentUtteranceId=$utteranceId), isSpeaking=${isSpeaking()}")
                        setStartTimestamp(System.currentTimeMillis())
                        lastStart = 0
                    }

                    override fun onStop(utteranceId: String?, interrupted: Boolean) {
                        Timber.v("Audio -> UtteranceProgressListener onStop (currentUtteranceId=$utteranceId), interrupted=$interrupted")
                    }
                })
                // Kept in pendingRunnable but run at once, not posted, so pauseSpeaking can't
                // cancel it.
                pendingRunnable = Runnable {
                    speakTts(text, autoStart)
                }
                pendingRunnable?.run()
                speakingCallback?.invoke(true)
            } else {
                Timber.w("Audio -> startTTS: TTS not initialized yet!")
            }
        }

        /**
         * Cancels a resume that was posted but hasn't run, and also drops messages with what 1 on
         * this handler. stop flushes the queue, while currentIndex keeps the position for play.
         */
        fun pauseSpeaking() {
            Timber.d("Audio -> pauseTTS")
            isPaused = true
            pendingRunnable?.let { handler.removeCallbacks(it) }
            handler.removeMessages(1)
            if (isSpeaking) {
                setPauseTimestamp(System.currentTimeMillis())
            }
            stop()
            speakingCallback?.invoke(false)
        }

        /**
         * Queues speech only when paused, so repeated play calls don't restart the text. Posting
         * lets a pause that follows quickly cancel it, and the remainder text is split into chunks
         * again.
         */
        fun resumeSpeaking(text: String) {
            Timber.d("Audio -> resumeTTS isPaused=$isPaused, withText=$text")
            if (isPaused) {
                val delayedStartSpeaking = Runnable {
                    speakTts(text, true)
                }
                handler.post(delayedStartSpeaking)
                pendingRunnable = delayedStartSpeaking
            }
            isPaused = false
            speakingCallback?.invoke(true)
        }

        fun setStartTimestamp(startTimestamp: Long) {
            Timber.d("Audio -> setTTSStartTimestamp ($startTimestamp)")
            this.startTimestamp = startTimestamp
        }
        fun setPauseTimestamp(pauseTimestamp: Long) {
            Timber.d("Audio -> setTTSPauseTimestamp ($pauseTimestamp)")
            this.pauseTimestamp = pauseTimestamp
        }
        /**
         * Called from onDone and when an item changes, so isReadingInterrupted is false
         * afterwards.
         */
        fun resetTimestamps() {
            setStartTimestamp(0L)
            setPauseTimestamp(0L)
        }

        // Splits the text into chunks of at least charRange chars, each ending at a sentence mark or a blank
        fun splitIntoChunks(charRange: Int, string: String): List<String> {
            // Each cut is the first sentence mark, or failing that the first blank, at or after
            // start plus charRange; the cut character ends the chunk. Example with charRange 5 and
            // "Hello world. Bye now": '.' at 11 gives "Hello world.", then no mark or blank after
            // 17 gives "Bye now".
            val result = mutableListOf<String>()
            var start = 0
            var item = -1
            val delimiters = charArrayOf('.', '?', '!')

            while (item < string.length) {
                if (start + charRange >= string.length) {
                    item = string.length
                    result.add(string.substring(start, item).trim())
                } else {
                    item = string.indexOfAny(delimiters, start + charRange)
                    if(item == -1 || item <= start){
                        val delimiterBlanc: CharArray = charArrayOf(' ')
                        item = string.indexOfAny(delimiterBlanc, start + charRange)
                    }
                    if (item == -1) {
                        item = string.length
                        result.add(string.substring(start, item).trim())
                    } else {
                        result.add(string.substring(start, item + 1).trim())
                    }
                }
                start = item + 1
            }

            return result
        }
    }
    // ~TTS - CustomTextToSpeech

    interface PlayerViewCallback {
        /**
         * Called at once from connectPlayerView when already initialized, otherwise posted to the
         * main thread after engine init.
         */
        fun onInitialized(playerUiState: TTSPlayerUiState)
        /**
         * Posted when the reading locale has no installed voice.
         */
        fun onWaitForLanguages()
        /**
         * Posted on a failed engine init or when no reading language is configured.
         */
        fun onInitError()
        /**
         * Called from releaseService on the caller's thread.
         */
        fun onReleased()
        /**
         * Posted on the main thread from playItem for each new item, including the end-of-item
         * reload.
         */
        fun onItemChanged(playerUiState: TTSPlayerUiState)
        /**
         * Called from play and pause on the caller's thread.
         */
        fun onPlayStateChanged(playerUiState: TTSPlayerUiState)
        /**
         * progress is a character offset into the current item's full text, and length is that
         * text's length.
         */
        fun onProgress(progress: Int, length: Int)
    }

    /**
     * A snapshot of the UI state; isFirstItem and isLastItem compare against the first and last
     * non-section ids, so both are true for a one-item playlist.
     */
    data class TTSPlayerUiState(val audioPlayerObjectSubtitle: String, val audioPlayerObjectCoverImageUrl: String?, val currentMediaItem: PlaylistItem?,
                                val isCurrentlyPlaying: Boolean, val isFirstItem: Boolean, val isLastItem: Boolean)
}
