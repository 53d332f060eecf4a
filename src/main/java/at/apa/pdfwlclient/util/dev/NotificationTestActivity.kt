/*
 * A developer screen whose buttons build Push objects of different types with fixed test texts.
 * Most pushes go straight to PushNotifier.show, while background pushes go to
 * BackgroundPushWorker.enqueue with the injected WorkManager. Each show helper fills only the Push
 * fields used by its type and sets pushType afterwards inside apply. Alert, live-content and issue
 * pushes get a random notificationManagerId. News and web-link pushes leave it unset. One button
 * waits ten seconds in a coroutine before enqueueing its background push.
 */
package at.apa.pdfwlclient.util.dev

import android.os.Bundle
import android.view.MenuItem
import androidx.work.WorkManager
import app.push.PushNotifier
import databinding.NotificationTestBinding
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.workmanager.BackgroundPushWorker
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import java.util.Random
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationTestActivity : BaseActivity() {
    @Inject
    lateinit var mWorkManager: WorkManager

    @Inject
    lateinit var mNotificationUtil: PushNotifier

    private lateinit var binding: NotificationTestBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationTestBinding.inflate(layoutInflater)
        // Both injected fields must be set before any click listener can run.
        activityComponent.inject(this)
        setContentView(binding.rootLayout)

        setupToolbar(binding.toolbarInclude.toolbar)

        setSupportActionBar(binding.toolbarInclude.toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = ""
        }

        // Every message appends the shared long test string, so the display of long texts can be
        // checked.
        binding.imageAlertButton.setOnClickListener {
            showAlertPush(
                "Test 1 (image)... ${getString(R.string.testtext_long)}",
                "https://images.unsplash.com/photo-1494200483035-db7bc6aa5739?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=1650&q=80"
            )
        }

        binding.noImageAlertButton.setOnClickListener {
            showAlertPush("Test 2 (no image)... ${getString(R.string.testtext_long)}")
        }

        binding.liveContentButton.setOnClickListener {
            showLiveContentPush("Open LiveContent${getString(R.string.testtext_long)}")
        }

        binding.issueForegroundNoImageButton.setOnClickListener {
            // Issue id "2295019" with page 7. The second button below uses the same issue with
            // page 10, so only the page position differs between them.
            showIssuePush(
                "2295019",
                "Issue Foreground 2 (no img), seite 7 (re)${getString(R.string.testtext_long)}",
                imageUrl = "",
                pageCode = 7
            )
        }

        binding.issueForegroundBreakButton.setOnClickListener {
            showIssuePush(
                "2295019",
                "Issue Foreground 2 (no img), seite 10 (b2 heimat)${getString(R.string.testtext_long)}",
                imageUrl = "",
                pageCode = 10
            )
        }

        // The label is set in code so the button shows the issue id it will send.
        binding.backgroundImageButton.text = "BG-Push: 2382659"
        binding.backgroundImageButton.setOnClickListener {
            showBackgroundPush(
                "2382659",
                "2382659 Issue Background 1 (img)${getString(R.string.testtext_long)}",
                "https://photos.example/sample_400.jpeg"
            )
        }

        binding.backgroundImageSecondButton.text = "BG-Push: 2385681"
        binding.backgroundImageSecondButton.setOnClickListener {
            showBackgroundPush(
                "2385681",
                "2385681 Issue Background (img)${getString(R.string.testtext_long)}",
                "https://photos.example/sample_400.jpeg"
            )
        }

        binding.delayedBackgroundPushButton.text = "BG-Push after 10sec: 2388779 - 15.7 (v3)"
        binding.delayedBackgroundPushButton.setOnClickListener {
            // A new scope is created on each tap and is not tied to this activity. It waits 10,000
            // ms, then switches to the main thread to enqueue, even if the screen was closed in
            // the meantime.
            CoroutineScope(Dispatchers.IO).launch {
                delay(TimeUnit.SECONDS.toMillis(10))
                withContext(Dispatchers.Main) {
                    showBackgroundPush("2388779", "2388779 Issue Background (no img)${getString(R.string.testtext_long)}", "")
                }
            }
        }

        binding.newsTickerButton.setOnClickListener {
            // "top-news" goes in as articleUrl and ends up in newsTickerChannelId. The message
            // text is fixed.
            showNewsPush("top-news")
        }

        binding.webLinkButton.setOnClickListener {
            showWebLinkPush()
        }
    }


    /**
     * pageCode defaults to -1 when no page is given. Both callers here pass 7 or 10.
     */
    private fun showIssuePush(
        issueId: String,
        messageText: String,
        imageUrl: String = "",
        pageCode: Int = -1
    ) {
        val push = Push(
            issueId = issueId,
            message = messageText,
            image = imageUrl,
            notificationManagerId = Random().nextInt(999999),
            pagePosition = pageCode
        ).apply {
            // pushType is not a constructor argument, so apply assigns it right after
            // construction, before the push is shown.
            pushType = "PUSHTYPE_ISSUEPUSH"
        }
        mNotificationUtil.show(this@NotificationTestActivity, push)
    }

    private fun showNewsPush(
        articleUrl: String,
        headline: String = ""
    ) {
        val push = Push(
            message = "News Ticker Push (Top News)",
            newsTickerChannelId = articleUrl
        ).apply {
            pushType = "PUSHTYPE_NEWS"
        }
        mNotificationUtil.show(this@NotificationTestActivity, push)
    }


    private fun showWebLinkPush() {
        // Only the link URL and the type are set. There is no message, image or id.
        val push = Push(weblinkUrl = "https://orf.at").apply {
            pushType = "PUSHTYPE_WEBLINK"
        }
        mNotificationUtil.show(this@NotificationTestActivity, push)
    }


    private fun showBackgroundPush(
        issueId: String,
        messageText: String,
        imageUrl: String
    ) {
        val push = Push(
            message = messageText,
            issueId = issueId,
            image = imageUrl
        ).apply {
            pushType = "PUSHTYPE_BACKGROUNDPUSH"
        }
        // The push is not shown here. It is handed to BackgroundPushWorker.enqueue with the
        // injected WorkManager, so the queued work handles it.
        BackgroundPushWorker.enqueue(mWorkManager, push)
    }

    private fun showAlertPush(
        messageText: String,
        imageUrl: String = ""
    ) {
        // Like showIssuePush but without an issue id or page, so only the text, the optional image
        // and the random id are filled.
        val push = Push(
            message = messageText,
            image = imageUrl,
            notificationManagerId = Random().nextInt(999999)
        ).apply {
            pushType = "PUSHTYPE_ALERT"
        }
        mNotificationUtil.show(this@NotificationTestActivity, push)
    }

    private fun showLiveContentPush(
        messageText: String,
        imageUrl: String = ""
    ) {
        val push = Push(
            message = messageText,
            image = imageUrl,
            notificationManagerId = Random().nextInt(999999)
        ).apply {
            // Same fields as an alert push. Only the type string differs.
            pushType = "PUSHTYPE_LIVECONTENT"
        }

        mNotificationUtil.show(this@NotificationTestActivity, push)
    }

    /**
     * The up arrow finishes the activity. Other menu items fall through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
