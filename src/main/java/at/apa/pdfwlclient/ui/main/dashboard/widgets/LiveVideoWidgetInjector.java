/*
 * Static setters that write collaborators into fields of a WidgetViewLiveVideo: an audio player,
 * client settings, preferences, a stats manager, a text-to-speech playback manager, a URL helper
 * and a ViewHelper. Each method assigns its own field, so call order does not matter. A repeat
 * call overwrites the earlier value, and null is accepted without a check. Several parameter types
 * here differ from the field names that receive them.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.support.UrlHelper;
import app.support.ViewHelper;

import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager;

import app.prefs.AppPreferences;
import app.prefs.ClientSettingsHelper;
import app.stats.wrapper.StatsManager;

import audio.AudioPlayer;

public abstract class LiveVideoWidgetInjector {

    /**
     * The AudioPlayer set here and the TtsPlaybackManager set by setVideoPlayer are held in
     * separate fields, audioPlayer and ttsPlayer.
     */
    public static void setVideoRenderer(WidgetViewLiveVideo widgetViewLiveVideo, AudioPlayer audioPlayer) {
        widgetViewLiveVideo.audioPlayer = audioPlayer;
    }

    /**
     * The ClientSettingsHelper lands in the field named clientSettingsHelper.
     */
    public static void setVideoCallback(WidgetViewLiveVideo widgetViewLiveVideo, ClientSettingsHelper settingsHelper) {
        widgetViewLiveVideo.clientSettingsHelper = settingsHelper;
    }

    public static void setVideoPresenter(WidgetViewLiveVideo widgetViewLiveVideo, AppPreferences preferencesHelper) {
        widgetViewLiveVideo.preferencesHelper = preferencesHelper;
    }

    public static void setVideoController(WidgetViewLiveVideo widgetViewLiveVideo, StatsManager s) {
        widgetViewLiveVideo.statsManager = s;
    }

    public static void setVideoPlayer(WidgetViewLiveVideo widgetViewLiveVideo, TtsPlaybackManager ttsPlayer) {
        widgetViewLiveVideo.ttsPlayer = ttsPlayer;
    }

    public static void setVideoModel(WidgetViewLiveVideo widgetViewLiveVideo, UrlHelper urlHelper) {
        widgetViewLiveVideo.urlHelper = urlHelper;
    }

    public static void setVideoListener(WidgetViewLiveVideo widgetViewLiveVideo, ViewHelper viewUtil) {
        widgetViewLiveVideo.viewUtil = viewUtil;
    }
}
