/*
 * Static setters that write collaborators into fields of a WidgetViewVideoCast: an audio player,
 * preferences, a stats manager, a text-to-speech playback manager, a URL helper and a ViewHelper.
 * Each assigns its own field, so call order is free. The last value set wins, and null is accepted
 * unchecked.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.support.UrlHelper;
import app.support.ViewHelper;

import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager;

import app.prefs.AppPreferences;
import app.stats.wrapper.StatsManager;

import audio.AudioPlayer;

public abstract class VideoCastWidgetInjector {

    /**
     * The AudioPlayer set here and the TtsPlaybackManager set by setCastPlayer are kept in
     * separate fields, audioPlayer and ttsPlayer.
     */
    public static void setCastRenderer(WidgetViewVideoCast widgetViewAudioCast, AudioPlayer audioPlayer) {
        widgetViewAudioCast.audioPlayer = audioPlayer;
    }

    public static void setCastPresenter(WidgetViewVideoCast widgetViewAudioCast, AppPreferences preferencesHelper) {
        widgetViewAudioCast.preferencesHelper = preferencesHelper;
    }

    public static void setCastController(WidgetViewVideoCast widgetViewAudioCast, StatsManager s) {
        widgetViewAudioCast.statsManager = s;
    }

    public static void setCastPlayer(WidgetViewVideoCast widgetViewAudioCast, TtsPlaybackManager ttsPlayer) {
        widgetViewAudioCast.ttsPlayer = ttsPlayer;
    }

    public static void setCastModel(WidgetViewVideoCast widgetViewAudioCast, UrlHelper urlHelper) {
        widgetViewAudioCast.urlHelper = urlHelper;
    }

    public static void setCastListener(WidgetViewVideoCast widgetViewAudioCast, ViewHelper viewUtil) {
        widgetViewAudioCast.viewUtil = viewUtil;
    }
}
