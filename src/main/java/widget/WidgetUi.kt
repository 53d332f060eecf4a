/*
 * Renders a home-screen app widget with Glance, choosing one of three layouts from the WidgetState
 * it is given. WidgetContent is the entry point. A loading state draws an empty centered box, and
 * an initial state draws a centered message. A channel state draws a header row (channel title,
 * last update time, refresh icon) above a scrolling list of news items. Each item row opens a deep
 * link built from the channel guid and the item guid, while the refresh callback comes from the
 * caller and runs only when the icon is tapped.
 */
package widget

import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.LazyListScope
import androidx.glance.appwidget.lazy.items
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import at.apa.pdfwlclient.whitelabel.R

import app.support.DeeplinkResolver

import widget.WidgetState.ChannelState
import widget.WidgetState.InitialState
import widget.WidgetState.LoadingState

@Composable
fun NewsChannelContent(uiState: ChannelState, onUpdateWidget: () -> Unit) {
    // This 8dp padding sits inside the 12dp padding that WidgetContent already applies, so channel
    // content is inset 20dp from the background edge.
    Column(
        modifier = GlanceModifier.fillMaxSize().padding(8.dp),
    ) { newsChannelColumnContent(uiState, onUpdateWidget) }
}

@Composable
private fun ColumnScope.newsChannelColumnContent(uiState: ChannelState, onUpdateWidget: () -> Unit) {
    Row(
        modifier = GlanceModifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) { newsChannelHeaderRow(uiState, onUpdateWidget) }

    Spacer(modifier = GlanceModifier.height(8.dp))

    // With no news items, the list and its background are skipped entirely, leaving only the
    // header and the spacer.
    if (uiState.newsItems.isNotEmpty()) {
        // defaultWeight gives the list whatever height remains below the header, so the header
        // stays in place while the list scrolls.
        LazyColumn(
            modifier = GlanceModifier.defaultWeight()
                .fillMaxWidth()
                .background(ImageProvider(R.drawable.app_widget_news_item_background)),
        ) { newsChannelItemList(uiState, this) }
    }
}

@Composable
private fun RowScope.newsChannelHeaderRow(uiState: ChannelState, onUpdateWidget: () -> Unit) {
    // The title takes the weight and absorbs the leftover width, so the update time and refresh
    // icon keep their natural sizes at the right edge.
    Text(
        text = uiState.currentChannel.title,
        modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
        style = TextStyle(
            color = ColorProvider(R.color.app_widget_channel_title),
            fontSize = 20.sp,
        ),
    )
    Text(
        text = uiState.lastUpdateTime,
        style = TextStyle(
            color = ColorProvider(R.color.app_widget_last_update_text),
            fontSize = 14.sp,
        ),
    )
    Spacer(modifier = GlanceModifier.width(8.dp))
    // Tapping the icon calls onUpdateWidget directly; no other element in the widget triggers a
    // refresh.
    Image(
        provider = ImageProvider(R.drawable.ic_refresh_24dp),
        contentDescription = null,
        modifier = GlanceModifier.clickable(onUpdateWidget),
        colorFilter = ColorFilter.tint(ColorProvider(R.color.app_widget_update_icon)),
    )
}

/**
 * The scope is passed explicitly rather than as a receiver, and every item receives the current
 * channel guid so its click target addresses the right channel.
 */
private fun newsChannelItemList(uiState: ChannelState, scope: LazyListScope) {
    scope.items(uiState.newsItems) {
        SingleNewsItemContent(uiState.currentChannel.guid, it)
    }
}

@Composable
fun SingleNewsItemContent(channelId: String, newsItem: WidgetNewsItem) {
    val context = LocalContext.current
    // Deep link that opens the news item inside the app
    val href = "https://${DeeplinkResolver.getDeeplinkBaseUrl(context)}?action=openNews&channelId=$channelId&feedItemId=${Uri.encode(newsItem.guid)}"
    // Keyed on href, so the Intent is rebuilt only when the base URL, channel or item guid
    // changes. For example, channel "c1" and item guid "a/b" give
    // "...&channelId=c1&feedItemId=a%2Fb".
    val action = remember(href) { actionStartActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(href))) }
    Column(
        modifier = GlanceModifier.fillMaxWidth().clickable(action),
    ) { singleNewsItemColumn(newsItem) }
}

@Composable
private fun ColumnScope.singleNewsItemColumn(newsItem: WidgetNewsItem) {
    // The inner column carries the 8dp padding, and the spacer after it adds an 8dp gap between
    // consecutive items.
    Column(
        modifier = GlanceModifier.fillMaxWidth().padding(8.dp),
    ) { singleNewsItemTextColumn(newsItem) }
    Spacer(modifier = GlanceModifier.height(8.dp))
}

@Composable
private fun ColumnScope.singleNewsItemTextColumn(newsItem: WidgetNewsItem) {
    Text(
        text = newsItem.title,
        style = TextStyle(
            color = ColorProvider(R.color.app_widget_news_item_title),
            fontSize = 16.sp,
        ),
        maxLines = 2,
    )
    Spacer(modifier = GlanceModifier.height(4.dp))
    Row(
        modifier = GlanceModifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        singleNewsItemMetaRow(newsItem)
    }
}

@Composable
private fun RowScope.singleNewsItemMetaRow(newsItem: WidgetNewsItem) {
    // The paywall icon and its 6dp gap appear only when paywallIcon is non-null; otherwise the
    // category starts at the row's left edge.
    newsItem.paywallIcon?.let { paywallIcon ->
        Image(
            provider = ImageProvider(paywallIcon),
            contentDescription = null,
            modifier = GlanceModifier.size(14.dp),
            colorFilter = ColorFilter.tint(ColorProvider(R.color.app_widget_news_item_paywall_icon)),
        )
        Spacer(modifier = GlanceModifier.width(6.dp))
    }
    // The category takes the weight, which pushes the date to the right end of the row.
    Text(
        text = newsItem.category,
        modifier = GlanceModifier.defaultWeight(),
        style = TextStyle(
            color = ColorProvider(R.color.app_widget_news_item_category),
        ),
    )
    Spacer(modifier = GlanceModifier.width(6.dp))
    Text(
        text = newsItem.date,
        style = TextStyle(
            color = ColorProvider(R.color.app_widget_news_item_date),
        ),
    )
}

@Composable
fun WidgetContent(widgetUiState: WidgetState, onUpdateWidget: () -> Unit) {
    // With no keys, remember builds the background and padding modifier once and reuses it for all
    // three states.
    val contentModifier = remember {
        GlanceModifier.fillMaxSize()
            .background(ImageProvider(R.drawable.app_widget_background))
            .padding(12.dp)
    }
    // Loading and initial states center their content, while the channel state lays out from the
    // top-start corner.
    when (widgetUiState) {
        is LoadingState -> Box(modifier = contentModifier, contentAlignment = Alignment.Center) {}
        is ChannelState -> Box(modifier = contentModifier) { newsChannelWidgetBody(widgetUiState, onUpdateWidget) }
        is InitialState -> Box(modifier = contentModifier, contentAlignment = Alignment.Center) {
            widgetInitialTextContent(widgetUiState)
        }
    }
}

@Composable
private fun newsChannelWidgetBody(widgetUiState: WidgetState, onUpdateWidget: () -> Unit) {
    // The cast holds because the only caller is the ChannelState branch of WidgetContent.
    NewsChannelContent(widgetUiState as ChannelState, onUpdateWidget)
}

@Composable
private fun widgetInitialTextContent(widgetUiState: WidgetState) {
    // The cast holds because the only caller is the InitialState branch of WidgetContent.
    Text(
        text = (widgetUiState as InitialState).initialText,
        style = TextStyle(
            color = ColorProvider(R.color.app_widget_initial_text),
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        ),
    )
}
