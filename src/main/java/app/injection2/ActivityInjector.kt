/*
 * Declares the member-injection entry points of the screens: an activity passes itself to the
 * inject overload for its type, and the two minified audio views use methods of their own names.
 * Kotlin picks the overload at compile time from the argument's static type, so a screen passed as
 * a type without its own overload cannot reach the right method. Adding a screen means adding a
 * method here and calling it from that screen.
 */
package app.injection2

import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView

import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity
import at.apa.pdfwlclient.ui.abocode.AboCodeActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import at.apa.pdfwlclient.ui.video.WebVideoActivity
import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.AudioPodcastDetailsActivity
import at.apa.pdfwlclient.util.dev.AuthenticationDebugActivity
import at.apa.pdfwlclient.util.dev.ClientSettingsTestActivity
import at.apa.pdfwlclient.ui.appwidget.config.WidgetConfigActivity
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.dorlanor.DorlaNorActivity
import at.apa.pdfwlclient.ui.LocationActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity
import at.apa.pdfwlclient.util.dev.NotificationTestActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity

/** Injector of one activity, handed out by BaseActivity as activityComponent. Grows an inject method per activity in the build. */
interface ActivityInjector {
    /**
     * An activity that is not listed has no overload of its own here.
     */
    fun inject(activity: SplashActivity)

    fun inject(activity: PrivacyActivity)

    fun inject(activity: MainActivity)

    fun inject(activity: AboCodeActivity)

    fun inject(activity: RegionsActivity)

    fun inject(activity: GridShelfActivity)

    fun inject(activity: NativeAuthActivity)

    fun inject(activity: AuthActivity)

    fun inject(activity: SlideshowActivity)

    fun inject(activity: ArticleReaderActivity)

    fun inject(activity: VideoActivity)

    fun inject(activity: WeekliActivity)

    fun inject(activity: WebVideoActivity)

    fun inject(activity: AudioPodcastDetailsActivity)

    /**
     * This and the next come from the util.dev package, like NotificationTestActivity below.
     */
    fun inject(activity: AuthenticationDebugActivity)

    fun inject(activity: ClientSettingsTestActivity)

    fun inject(activity: WidgetConfigActivity)

    fun inject(activity: SearchActivity)

    fun inject(activity: PdfActivity)

    fun inject(activity: InAppWebViewActivity)

    fun inject(activity: DebugInfoScreenActivity)

    fun inject(activity: DorlaNorActivity)

    fun inject(activity: AudioPodcastPlaylistActivity)

    /**
     * Not an inject overload: a minified view calls it by this name.
     */
    fun injectAudioPodcastMinifiedView(view: AudioPodcastMinifiedView)

    /**
     * Named like injectAudioPodcastMinifiedView, so it too must be called by name.
     */
    fun injectAudioTTSMinifiedView(view: AudioTTSMinifiedView)
    fun inject(activity: LocationActivity)

    fun inject(activity: AudioTTSPlaylistActivity)

    fun inject(activity: AccessibilityIssueActivity)

    fun inject(activity: NotificationTestActivity)

    fun inject(activity: PreferenceActivity)
}
