/*
 * Posts a system notification for each incoming Push and reports whether notifications, or a given
 * channel, are enabled. show is the entry point. With no image URL it builds the notification at
 * once. Otherwise it downloads and decodes the image on an IO coroutine, then builds the
 * notification on the main thread, passing null if the download failed. createNotification
 * registers a channel named after the push type and posts the push notification, which opens
 * SplashActivity when tapped. It then reposts a summary with a fixed id so every push stacks under
 * one group.
 */
package app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import app.support.ContextHelper

import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.ui.splash.SplashActivity
import at.apa.pdfwlclient.whitelabel.R

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class PushNotifier {

    private fun createNotification(context: Context, push: Push, bigImage: Bitmap?) {

        Timber.i("Push -> createNotification for push=$push")

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The group key is the same for every push and for the summary, so the system bundles them
        // together.
        val groupKey = "group_${context.packageName}"

        // This id serves as both the notification id and the PendingIntent request code. A later
        // push with the same id replaces the earlier notification, and FLAG_UPDATE_CURRENT
        // replaces the extras of that shared PendingIntent.
        val notificationId = push.notificationManagerId
        val text = push.message
        val title = ContextHelper.getAppName(context)

        val channelName = channelName(context, push.pushType)
        // The channel id is built from the localized label. A push type not matched in channelName
        // therefore uses "channel_" plus the app name, and a different locale yields a different
        // channel id.
        val channelId = "channel_$channelName"

        @Suppress("DEPRECATION")
        val channel = NotificationChannel(channelId, channelName, NotificationManagerCompat.IMPORTANCE_DEFAULT)
        notificationManager.createNotificationChannel(channel)

        // NEW_TASK together with CLEAR_TASK restarts the app's task at SplashActivity. The action
        // and the "PUSHOBJECT" extra carry the push to that screen.
        val intent = Intent(context, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            action = "PUSH_ACTION"
        }
        val bundle = Bundle().apply {
            putParcelable("PUSHOBJECT", push)
        }
        intent.putExtras(bundle)
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            bundleOf(
                "android.activity.splashScreenStyle" to 1
            )
        )

        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.drawable.icon_notification)
            .setColor(ContextCompat.getColor(context, R.color.notification_icon_tint))
            .setAutoCancel(false)
            .setWhen(System.currentTimeMillis())
            .setGroup(groupKey)
            .setContentIntent(pendingIntent)
            .setChannelId(channelId)
        val expandedRemoteView = RemoteViews(context.packageName, R.layout.custom_notification_expanded_v24)
        val collapsedRemoteView = RemoteViews(context.packageName, R.layout.custom_notification_collapsed_v24)
        expandedRemoteView.setTextViewText(R.id.content_text, text)
        collapsedRemoteView.setTextViewText(R.id.content_text, text)
        // When an image is present, it appears in both custom views. The last setStyle call wins,
        // so the notification is shown with DecoratedCustomViewStyle around the custom views.
        if (bigImage != null) {
            collapsedRemoteView.setImageViewBitmap(R.id.image_small, bigImage)
            expandedRemoteView.setImageViewBitmap(R.id.notification_img, bigImage)
            notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bigImage))
                .setCustomBigContentView(expandedRemoteView)
                .setCustomContentView(collapsedRemoteView)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())

        } else { // no image
            notificationBuilder.setCustomContentView(collapsedRemoteView).setStyle(NotificationCompat.DecoratedCustomViewStyle())
        }

        // Background pushes get an open button that fires the same PendingIntent as the content
        // tap. With an image, the button is inside the expanded view; without one, it becomes a
        // standard notification action.
        if (push.pushType == "PUSHTYPE_BACKGROUNDPUSH") {
            @Suppress("DEPRECATION")
            if (bigImage != null) {
                expandedRemoteView.setViewVisibility(R.id.right_button, View.VISIBLE)
                expandedRemoteView.setOnClickPendingIntent(R.id.right_button, pendingIntent)
            } else {
                // no image -> add open button as notification action
                val action = NotificationCompat.Action.Builder(
                    R.drawable.ic_open_in_new_black_24dp,
                    context.getString(R.string.push_notification_button_open),
                    pendingIntent
                ).build()
                notificationBuilder.addAction(action)
                expandedRemoteView.setViewVisibility(R.id.right_button, View.GONE)
            }
        } else {
            expandedRemoteView.setViewVisibility(R.id.right_button, View.GONE)
        }

        // The RemoteViews visibility and click changes above must stay before this build so they
        // are part of the posted notification.
        notificationManager.notify(notificationId, notificationBuilder.build())

        val summaryNotificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setSmallIcon(R.drawable.icon_notification)
            .setColor(ContextCompat.getColor(context, R.color.notification_icon_tint))
            .setGroupSummary(true)
            .setAutoCancel(false)
            .setChannelId(channelId)
            .setGroup(groupKey)
        // Id 1000 belongs to the summary, which is reposted on every push. A push whose
        // notificationManagerId is 1000 would overwrite it.
        notificationManager.notify(1000, summaryNotificationBuilder.build())
    }

    /**
     * Maps known push types to localized channel labels. Any other type falls back to the app
     * name, so all unknown types share one channel.
     */
    private fun channelName(context: Context, pushType: String): String {
        val appName = ContextHelper.getAppName(context)
        return when (pushType) {
            "PUSHTYPE_ISSUEPUSH" -> context.getString(R.string.push_channel_issuedownload)
            "PUSHTYPE_NEWS" -> context.getString(R.string.push_channel_newsticker)
            "PUSHTYPE_BACKGROUNDPUSH" -> context.getString(R.string.push_channel_backgrounddownload)
            "PUSHTYPE_LIVECONTENT" -> context.getString(R.string.push_channel_livecontent)
            "PUSHTYPE_CLEVERPUSH" -> context.getString(R.string.push_channel_cleverpush)
            "PUSHTYPE_ALERT" -> context.getString(R.string.push_channel_alert)
            "PUSHTYPE_WEBLINK" -> context.getString(R.string.push_channel_weblink)
            else -> appName
        }
    }

    fun show(context: Context, push: Push) {
        val bigImage = push.image
        // An empty URL skips the network entirely and posts a notification without an image.
        if (bigImage.isEmpty()) {
            createNotification(context, push, null)
        } else {
            // The download runs on Dispatchers.IO because the HTTP connection and decoding block
            // the thread.
            CoroutineScope(Dispatchers.IO).launch {
                var decodedBitmap: Bitmap? = null
                // try to load image
                runCatching {
                    // Any exception here, such as a malformed URL or an I/O error, is caught by
                    // runCatching and leaves decodedBitmap null. decodeStream also returns null
                    // for data it cannot decode, so the notification is still posted, just without
                    // an image.
                    with(URL(bigImage).openConnection() as HttpURLConnection) {
                        doInput = true
                        instanceFollowRedirects = true
                        connect()
                        decodedBitmap = BitmapFactory.decodeStream(inputStream)
                    }
                    Timber.d("Push -> download image onComplete: $bigImage")
                }.onFailure {
                    Timber.e(it, "Push -> download image error: ${it.message}")
                }
                // continue on UI thread
                withContext(Dispatchers.Main) {
                    createNotification(context, push, decodedBitmap)
                }
            }
        }
    }

    /**
     * Returns false when notifications are disabled for the app or when channelId is empty.
     * Otherwise it returns true unless the channel exists with importance NONE; for example, an id
     * that was never registered yields true.
     */
    fun isChannelEnabled(context: Context, channelId: String): Boolean {
        val notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        Timber.d("Push -> areNotificationsEnabled: $notificationsEnabled")
        if (!notificationsEnabled) {
            return false
        }
        return if (!TextUtils.isEmpty(channelId)) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = notificationManager.getNotificationChannel(channelId)
            // If the channel is null, the safe call makes the importance null, which is not equal
            // to IMPORTANCE_NONE, so the check falls through to the branches below.
            if (channel?.importance == NotificationManager.IMPORTANCE_NONE) {
                false
            } else if (channel != null) {
                true
            } else { // if no channel -> treat as enabled
                Timber.d("Push -> isNotificationChannelEnabled ($channelId): channel not found! -> enable channel")
                true
            }
        } else { // if no channelid given -> can't check
            false
        }
    }
}
