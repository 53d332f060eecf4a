/*
 * Handles Firebase Cloud Messaging messages and push token changes for the app. After onCreate
 * injects the dependencies, onMessageReceived turns each message into a typed Push through
 * createPush. createPush tests the payload against a fixed sequence of rules, the first match
 * wins, and a message that matches none is dropped. A typed push is logged as a received-push
 * statistics event and then either handed to BackgroundPushWorker or shown through the notifier. A
 * new token is always stored in preferences and is sent to the server in the background only once
 * the initial app start is complete.
 */
package at.apa.pdfwlclient.gcm

import androidx.work.WorkManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.workmanager.BackgroundPushWorker
import at.apa.pdfwlclient.whitelabel.R
import app.data.DataManager
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.push.PushNotifier
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperPush
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import logging.Logger.Tree
import java.util.Random
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Rules are checked in this order: background, issue, live content, message, news, then any
     * notification body. A rule whose conditions or channel check fail falls through to the next
     * rule, and null is returned when none apply.
     */
    private fun createPush(remoteMessage: RemoteMessage): Push? {
        val pushData = remoteMessage.data
        Tree.debug("Push -> createPushObject from remoteMessage.data=$pushData")
        // weblinkUrl wins over cleverpushUrl when both are present; if neither is present the link
        // is an empty string.
        val weblink: String = if (remoteMessage.data["weblinkUrl"] != null) {
            remoteMessage.data["weblinkUrl"] ?: ""
        } else if (remoteMessage.data["cleverpushUrl"] != null) {
            remoteMessage.data["cleverpushUrl"] ?: ""
        } else {
            ""
        }

        // Absent fields become empty strings, so the isNotEmpty checks below treat missing and
        // blank alike. The fifth argument is a random int from 0 to 999998, and a missing or
        // non-numeric pagePosition becomes -1.
        Push(
            remoteMessage.data["message"] ?: "",
            remoteMessage.data["iId"] ?: "",
            remoteMessage.data["imageUrl"] ?: "",
            weblink, Random().nextInt(999999),
            (remoteMessage.data["pagePosition"]?.toIntOrNull()) ?: -1,
            remoteMessage.data["mutationShortcut"] ?: "",
            remoteMessage.data["date"] ?: "",
            remoteMessage.data["newsChannelId"] ?: "",
            remoteMessage.data["newsItemId"] ?: "",
        ).let { push ->
            Tree.debug("Push -> createPushObject: $push")
            // Both spellings of the key are accepted, and the value must be exactly "1".
            if ((pushData.containsKey("content-Available") == true && pushData["content-Available"] == "1") || (pushData.containsKey(
                    "content-available"
                ) == true && pushData["content-available"] == "1")
            ) {
                if (push.issueId.isNotEmpty()) {
                    // Channel ids are "channel_" followed by the resource string, so every rule
                    // depends on that channel being enabled on the device.
                    if (notificationUtil.isChannelEnabled(
                            this, "channel_" + getString(
                                R.string.push_channel_backgrounddownload
                            )
                        )
                    ) {
                        Tree.debug("Push -> Received background push for issue: ${push.issueId}")
                        push.pushType = "PUSHTYPE_BACKGROUNDPUSH"
                        return push
                    }
                }
            }
            if (pushData.containsKey("notifType") == true && pushData["notifType"] == "issueType") {
                if (push.issueId.isNotEmpty()) {
                    if (notificationUtil.isChannelEnabled(
                            this, "channel_" + getString(
                                R.string.push_channel_issuedownload
                            )
                        )
                    ) {
                        Tree.debug("Push -> Received issue-push for issue: ${push.issueId}")
                        push.pushType = "PUSHTYPE_ISSUEPUSH"
                        return push
                    }
                }
            }
            // Live content needs a configured liveContentUrl in the client settings instead of an
            // issue id.
            if (pushData.containsKey("notifType") == true && pushData["notifType"] == "liveContentType") {
                if (clientSettingsHelper.settings.liveContentUrl.isNotEmpty()) {
                    if (notificationUtil.isChannelEnabled(
                            this, "channel_" + getString(
                                R.string.push_channel_livecontent
                            )
                        )
                    ) {
                        Tree.debug("Push -> Received live content push")
                        push.pushType = "PUSHTYPE_LIVECONTENT"
                        return push
                    }
                }
            }
            if (pushData.containsKey("notifType") == true && pushData["notifType"] == "messageType") {
                if (notificationUtil.isChannelEnabled(
                        this, "channel_" + getString(
                            R.string.push_channel_alert
                        )
                    )
                ) {
                    // A message push with a link becomes a weblink push; without one it becomes a
                    // plain alert.
                    if (push.weblinkUrl.isNotEmpty()) {
                        Tree.debug("Push -> Received push with weblinkUrl")
                        push.pushType = "PUSHTYPE_WEBLINK"
                        return push
                    } else {
                        Tree.debug("Push -> Received push for message dialog")
                        push.pushType = "PUSHTYPE_ALERT"
                        return push
                    }
                }
            }
            if (pushData.containsKey("notifType") == true && pushData["notifType"] == "newsType") {
                if (notificationUtil.isChannelEnabled(
                        this, "channel_" + getString(
                            R.string.push_channel_newsticker
                        )
                    )
                ) {
                    // A news push without a news ticker channel id falls through to the
                    // notification-body rule.
                    if (push.newsTickerChannelId.isNotEmpty()) {
                        Tree.debug("Push -> Received push for news")
                        push.pushType = "PUSHTYPE_NEWS"
                        return push
                    }
                }
            }
            // This last rule ignores notification channels. It applies to any message with a
            // notification body, which replaces the data message, and a notification image URL,
            // when present, replaces the data image.
            if (remoteMessage.notification?.body != null) {
                Tree.debug("Push -> Received firebaseMessage with body: ${remoteMessage.notification?.body}")
                push.copy(
                    message = remoteMessage.notification!!.body!!, image = remoteMessage.notification?.imageUrl?.toString()
                        ?: push.image
                ).apply {
                    with(this) {
                        if (weblinkUrl.isNotEmpty()) {
                            // The type depends only on whether cleverpushUrl is present. With both
                            // URLs present, the link is the weblinkUrl but the type is still
                            // PUSHTYPE_CLEVERPUSH.
                            pushType = if (remoteMessage.data["cleverpushUrl"] != null) {
                                "PUSHTYPE_CLEVERPUSH"
                            } else {
                                "PUSHTYPE_WEBLINK"
                            }
                        } else if (mutationShortCut.isNotEmpty()) {
                            // A mutation shortcut alone is enough for an issue push here, even
                            // with an empty issue id.
                            pushType = "PUSHTYPE_ISSUEPUSH"
                        } else {
                            pushType = "PUSHTYPE_ALERT"
                        }
                    }
                    Tree.debug("Push -> Received firebaseMessage and created push: ${this} of type ${this.pushType}")
                    // This returns the modified copy, not the push built above.
                    return this
                }
            }
            Tree.warn("Push -> Push not containing correct parameters or deactivated by user or channel deactivated!")
            return null
        }
    }

    /**
     * Format Bundle debug output for readability.
     *
     * @param from  Message sender
     * @param data  Bundle containing message data as key value pairs.
     * @return formatted String
     */
    private fun formatMessageData(from: String?, data: Map<String, String>): String {
        // For sender "x" and data {a=1} the result is "from : x; Bundle{ a : 1; }".
        val messageData = StringBuilder("from : $from; Bundle{")
        data.forEach {
            messageData.append(" ")
            messageData.append(it.key)
            messageData.append(" : ")
            messageData.append(it.value)
            messageData.append(";")
        }
        messageData.append(" }")
        return messageData.toString()
    }

    /**
     * Sends a device update request with the new token to the server
     *
     * @param token New Token
     */
    private fun sendTokenToServer(token: String?) {
        // Only the push token is set on an otherwise empty device before the update.
        val device = Device("")
        device.pushToken = token
        // Each call starts its own IO scope and does not wait. The outcome is only logged; a
        // failed update is not repeated here.
        val ioScope = CoroutineScope(Dispatchers.IO)
        ioScope.launch {
            val result = dataManager.updateDevice(device)
            if (result is RemoteResult.Success<*>) {
                Tree.debug("Push ->  updatePushData onSuccess")
            } else if (result is RemoteResult.Failure) {
                Tree.error(result.exception, "Push -> updatePushData onError: " + result.exception.message)
            }
        }
    }

    /**
     * All injected fields are set in onCreate, and any use before that throws because they are
     * lateinit.
     */
    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var notificationUtil: PushNotifier

    @Inject
    lateinit var workManager: WorkManager

    companion object

    /**
     * Logs a statistics event for a received push.
     */
    private fun trackReceivedPush(payload: String, message: String, imageFlag: String, url: String) {
        statsManager.logStatsWrapper(
            StatsWrapperPush(
                statsEvent = StatsEvent.ReceivedPushNotification, pushMessage = message, imagePush = imageFlag.toBoolean(), url = url, payload = payload
            )
        )
    }

    override fun onCreate() {
        super.onCreate()
        // Injection must follow super.onCreate and come before any message or token callback reads
        // the injected fields.
        APAWlApp.getInstance(this).applicationComponent.inject(this)
    }

    /**
     * Handles received message and processes/displays it as custom notification
     *
     * @param remoteMessage The message
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val messageData = formatMessageData(remoteMessage.from, remoteMessage.data)
        Tree.debug("Push -> RemoteMessage received: $messageData")
        Tree.debug("Push -> RemoteMessage received: remoteMessage=$remoteMessage")
        Tree.debug(
            "Push -> RemoteMessage received: from=${remoteMessage.from}, rawData=${remoteMessage.rawData}, data=${remoteMessage.data}, notification=${remoteMessage.notification}, messageType=${remoteMessage.messageType}"
        )
        // A message that createPush rejects is neither tracked nor shown.
        createPush(remoteMessage)?.let { it ->
            trackReceivedPush(
                messageData.toString(), it.message, (it.image.isNotEmpty()).toString(), it.weblinkUrl
            )
            // createPush assigns only the seven types listed here: background pushes go to the
            // worker and all the others are shown as notifications.
            when (it.pushType) {
                "PUSHTYPE_BACKGROUNDPUSH" -> {
                    BackgroundPushWorker.enqueue(workManager, it)
                }

                "PUSHTYPE_ISSUEPUSH", "PUSHTYPE_ALERT", "PUSHTYPE_WEBLINK", "PUSHTYPE_NEWS", "PUSHTYPE_CLEVERPUSH", "PUSHTYPE_LIVECONTENT" -> {
                    notificationUtil.show(this, it)
                }
            }
        }
    }

    /**
     * Stores a new push token and sends it to the server once the initial app start is completed
     */
    override fun onNewToken(token: String) {
        Tree.info("Push -> New registration token received")
        // The token is stored before the start check, so it is kept in preferences even when it is
        // not sent now.
        preferencesHelper.pushToken = token
        if (preferencesHelper.isInitialAppStartCompleted) {
            Tree.debug("Push -> send new push token to server")
            sendTokenToServer(token)
        } else {
            Tree.debug("Push -> new push token will now not be sent to server because initial app start is not completed yet")
        }
    }
}
