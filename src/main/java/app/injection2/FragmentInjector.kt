/*
 * Declares one injection entry point for each fragment, dialog and dashboard widget listed here,
 * so that the object behind this interface can fill that target's dependencies. The overloads
 * named inject are picked by Kotlin at compile time from the argument's declared type. A caller
 * holding only a base-class reference therefore matches no overload and must pass the concrete
 * class. Entry points with distinct names are picked by name, not by type.
 */
package app.injection2

import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSSettingsFragment

import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityShelfFragment
import at.apa.pdfwlclient.ui.gridshelf.GridShelfFragment
import at.apa.pdfwlclient.ui.main.calvitra.CalviTraFragment
import at.apa.pdfwlclient.ui.main.submutationsdialog.SubmutationsDialog
import at.apa.pdfwlclient.ui.privacy.PrivacyFragment
import at.apa.pdfwlclient.ui.abocode.AboCodeFragment
import at.apa.pdfwlclient.ui.regions.RegionsFragment
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthFragment
import at.apa.pdfwlclient.ui.authentification.nativeauth.LoginFragment
import at.apa.pdfwlclient.ui.authentification.appauth.AppAuthFragment
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerFragment
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerItemFragment
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment
import at.apa.pdfwlclient.ui.main.livecontent.LiveContentFragment
import at.apa.pdfwlclient.ui.main.livecontent.LiveContentWebViewFragment

/** Injector of one fragment (BaseFragment.component). Grows an inject method per fragment in the build. */
interface FragmentInjector {
    fun inject(fragment: PrivacyFragment)

    fun inject(fragment: AboCodeFragment)

    fun inject(fragment: RegionsFragment)

    /**
     * SubmutationsDialog is a dialog yet goes through this fragment interface, so its call site
     * uses a FragmentInjector rather than a DialogInjector.
     */
    fun inject(dialog: SubmutationsDialog)

    fun inject(fragment: CalviTraFragment)

    fun inject(fragment: GridShelfFragment)

    fun inject(fragment: AccessibilityShelfFragment)

    fun inject(fragment: DashboardFragment)

    /**
     * Each widget method carries the widget's class in its name instead of overloading inject. A
     * call site must name the matching method, and adding a widget means adding one more named
     * method here.
     */
    fun injectWidgetViewLatestIssuesList(widget: WidgetViewLatestIssuesList)

    fun injectWidgetViewLatestIssuesPager(widget: WidgetViewLatestIssuesPager)

    fun injectWidgetViewAction(widget: WidgetViewAction)

    fun injectWidgetViewWebView(widget: WidgetViewWebView)

    fun injectWidgetViewRssFeed(widget: WidgetViewRssFeed)

    fun injectWidgetViewPodcast(widget: WidgetViewPodcast)

    fun injectWidgetViewOfflineAction(widget: WidgetViewOfflineAction)

    fun injectWidgetViewTopArticle(widget: WidgetViewTopArticle)

    fun injectWidgetViewVideoCast(widget: WidgetViewVideoCast)

    fun injectWidgetViewLiveVideo(widget: WidgetViewLiveVideo)

    fun inject(fragment: NativeAuthFragment)

    fun inject(fragment: LoginFragment)

    fun inject(fragment: AppAuthFragment)

    fun inject(fragment: BookmarksFragment)

    fun inject(fragment: PersonalFragment)

    /**
     * The shared audio player and playlist use inject overloads, while the podcast and TTS screens
     * below use named methods, so both calling styles exist side by side.
     */
    fun inject(fragment: AudioSharedPlayerFragment)

    fun inject(fragment: AudioSharedPlaylistFragment)

    /**
     * As with the widgets, the method name must match the fragment class passed in, because the
     * compiler picks these methods by name.
     */
    fun injectAudioPodcastPlayerFragment(fragment: AudioPodcastPlayerFragment)

    fun injectAudioPodcastPlaylistFragment(fragment: AudioPodcastPlaylistFragment)

    fun injectAudioTTSPlayerFragment(fragment: AudioTTSPlayerFragment)

    fun injectAudioTTSPlaylistFragment(fragment: AudioTTSPlaylistFragment)

    fun injectAudioTTSSettingsFragment(fragment: AudioTTSSettingsFragment)
    /**
     * The news ticker list and its item fragment each get their own overload, so either class can
     * be injected on its own.
     */
    fun inject(fragment: NewsTickerFragment)

    fun inject(fragment: NewsTickerItemFragment)

    fun inject(fragment: ZalnoLorFragment)

    fun inject(fragment: LiveContentFragment)

    /**
     * Every class with an entry point here must import its type at the top of this file.
     */
    fun inject(fragment: LiveContentWebViewFragment)
}
