/*
 * Holds app-wide client settings decoded with kotlinx.serialization, where each @SerialName maps a
 * snake_case key of the input onto a Kotlin property. Every property has a default, so a key
 * missing from the input takes that default and does not make decoding fail. The two list
 * properties are decoded by the custom serializers named in their annotations and are null when
 * absent.
 */
package at.apa.pdfwlclient.data.model.api

import app.support.NewsIapSubscriptionListSerializer
import app.support.WebLinkMenuItemListSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults are an empty string for most text values, false for most flags, and true for
 * dorlaNorShowLead; dorlaNorAdsUrl is the only nullable string. The "article_tiles_*" keys map to
 * dorlaNor-prefixed properties, so a search for the key name will not find the property. For
 * example, input containing only "login_available": true yields loginAvailable = true, while
 * dorlaNorMaxImageTiles stays 6 and dorlaNorAdsHeight stays 600.
 */
@Serializable
data class ClientSettings(
    // authentication
    @SerialName("app_auth_additional_parameters")
    val appAuthAdditionalParameters: String = "",
    // article tiles
    @SerialName("article_tiles_max_image_tiles")
    val dorlaNorMaxImageTiles: Int = 6,
    @SerialName("article_tiles_max_text_tiles")
    val dorlaNorMaxTextTiles: Int = 2,
    @SerialName("article_tiles_ads_height")
    val dorlaNorAdsHeight: Int = 600,
    @SerialName("article_tiles_show_lead")
    val dorlaNorShowLead: Boolean = true,
    @SerialName("article_tiles_available")
    val dorlaNorAvailable: Boolean = false,
    @SerialName("article_tiles_ads_url")
    val dorlaNorAdsUrl: String? = null,
    @SerialName("authview_url")
    val authViewUrl: String = "",
    @SerialName("feedback_email")
    val feedbackEmail: String = "",
    @SerialName("force_basic_auth_logout")
    val forceBasicAuthLogout: Boolean = false,
    @SerialName("imprint_url")
    val imprintUrl: String = "",
    @SerialName("livecontent_url")
    val liveContentUrl: String = "",
    @SerialName("livecontent_useragent_suffix")
    val liveContentUserAgentSuffix: String = "",
    @SerialName("livecontent_hide_openexternal")
    val liveContentHideOpenExternal: Boolean = false,
    @SerialName("login_available")
    val loginAvailable: Boolean = false,
    @SerialName("menu_archive_categorykey")
    val menuArchiveCategoryKey: String = "",
    @SerialName("menu_shows_subscriptions")
    val menuShowsSubscriptions: Boolean = false,
    @Serializable(with = WebLinkMenuItemListSerializer::class)
    @SerialName("menu_weblinks")
    val webLinksMenu: List<WebLinkMenuItem>? = null,
    @SerialName("newsticker_url")
    val newsTickerUrl: String = "",
    @SerialName("offline_imprint_url")
    val offlineImprintUrl: String = "",
    @SerialName("privacy_statement_mps_url")
    val privacyStatementMpsUrl: String = "",
    @SerialName("privacy_statement_url")
    val privacyStatementUrl: String = "",
    @SerialName("accessibility_info_url")
    val accessibilityInfoUrl: String = "",
    @Serializable(with = NewsIapSubscriptionListSerializer::class)
    @SerialName("news_iap_subscriptions")
    val newsIapSubscriptions: List<NewsIapSubscription>? = null,
    @SerialName("regions_available")
    val regionsAvailable: Boolean = false,
    @SerialName("login_on_first_app_start")
    val loginOnFirstAppStart: Boolean = false,
    @SerialName("widget_videoserviceplayer_url")
    val widgetVideoServicePlayerUrl: String = ""
)
