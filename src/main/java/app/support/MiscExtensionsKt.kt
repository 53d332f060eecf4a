/*
 * Standalone extension helpers for views, WebViews, back navigation, strings, JSON and zip
 * archives, none of which keeps state between calls. The two back-press helpers register a
 * callback whose enabled flag follows a MutableLiveData<Boolean>. unzip writes each file entry
 * under one destination directory and stops at the first entry whose path resolves outside it.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import timber.log.Timber

private fun isFileEntry(entry: ZipEntry): Boolean {
    return !entry.isDirectory
}

/**
 * Moves accessibility focus to this view and announces it as selected; apply returns the view so
 * calls can be chained.
 */
fun View.focusForAccessibility() = this.apply {
    this.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
}

/**
 * Runs backgroundCall on the IO dispatcher and passes its result to onSuccess on the main thread;
 * if backgroundCall throws, onSuccess is not called.
 */
fun CoroutineScope.launchBackgroundCall(backgroundCall: suspend () -> Any?, onSuccess: (Any?) -> Unit) {
    launch(Dispatchers.IO) {
        val result = backgroundCall()
        withContext(Dispatchers.Main) {
            onSuccess(result)
        }
    }
}

/**
 * Scales by display density and truncates toward zero: 1.5dp at density 2.625 gives 3.9375,
 * returned as 3.
 */
fun Context.dpToPx(dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.resources.displayMetrics).toInt()

fun View.viewDpToPx(dp: Float) = this.context.dpToPx(dp)

fun WebView.loadUrlWithAuth(url: String, token: String) {
    this.loadUrl(url, mapOf("Authorization" to "Bearer " + token))
}

/**
 * Sends the list as one comma-joined header value, so [a, b] becomes "a, b".
 */
fun WebView.loadUrlWithPermissions(url: String, newsIapSubscriptions: List<String>) {
    this.loadUrl(url, mapOf("Content-Permissions" to newsIapSubscriptions.joinToString(", ")))
}

/**
 * Each non-null value replaces that margin as whole pixels, while null keeps the current margin;
 * views without MarginLayoutParams are left unchanged.
 */
fun View.setMargins(
    leftMargin: Float? = null,
    topMargin: Float? = null,
    rightMargin: Float? = null,
    bottomMargin: Float? = null
) {
    if (this.layoutParams is ViewGroup.MarginLayoutParams) {
        val params = this.layoutParams as ViewGroup.MarginLayoutParams
        leftMargin?.let { params.leftMargin = it.toInt() }
        topMargin?.let { params.topMargin = it.toInt() }
        rightMargin?.let { params.rightMargin = it.toInt() }
        bottomMargin?.let { params.bottomMargin = it.toInt() }
    }
}

/**
 * The callback starts enabled only if the LiveData already holds true, with null counting as
 * false, and then follows each observed value. It is added to a dispatcher only when the receiver
 * is a FragmentActivity.
 */
fun Activity.addActivityBackPressCallback(enableBackPressCallback: MutableLiveData<Boolean>, callback: () -> Unit): OnBackPressedCallback {
    val backPressedCallback = object : OnBackPressedCallback(enableBackPressCallback.value == true) {
        override fun handleOnBackPressed() {
            callback()
        }
    }
    (this as? FragmentActivity)
        ?.onBackPressedDispatcher
        ?.addCallback(backPressedCallback)
    enableBackPressCallback
        .observe(this as LifecycleOwner) { backPressedCallback.isEnabled = it }
    return backPressedCallback
}

/**
 * Registers on the host activity's dispatcher but observes with the fragment as owner, so updates
 * stop when the fragment is destroyed; requireActivity throws if the fragment is not attached.
 */
fun Fragment.addFragmentBackPressCallback(enableBackPressCallback: MutableLiveData<Boolean>, callback: () -> Unit): OnBackPressedCallback {
    val backPressedCallback = object : OnBackPressedCallback(enableBackPressCallback.value == true) {
        override fun handleOnBackPressed() {
            callback()
        }
    }

    this.requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback)
    enableBackPressCallback.observe(this) { backPressedCallback.isEnabled = it }
    return backPressedCallback
}

/**
 * Drops every CDATA marker wherever it occurs and keeps the enclosed text, so "<![CDATA[a<b]]>"
 * becomes "a<b".
 */
fun String.stripCdata(): String = this.replace("<![CDATA[", "").replace("]]>", "")

/**
 * No divider is added when the drawable cannot be loaded.
 */
fun RecyclerView.addDivider(drawableRes: Int) {
    val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    ContextCompat.getDrawable(context, drawableRes)?.apply {
        dividerItemDecoration.setDrawable(this)
        addItemDecoration(dividerItemDecoration)
    }
}

/**
 * Only primitive values are kept, as their JSON text, so {"a":"x","b":1,"c":{}} gives a mapped to
 * "x" with its quote marks and b mapped to "1". The object c is dropped.
 */
fun JsonObject.toPrimitiveMap(): Map<String, String> = this
    .filterValues { it is JsonPrimitive }
    .mapValues { it.value.toString() }

fun boolToInt(condition: Boolean): Int = if (condition) 1 else 0

/**
 * "&amp;" is decoded last so text that was escaped twice loses only one level: "&amp;lt;" becomes
 * "&lt;", not "<".
 */
fun String.unescapeXml(): String = this
    .replace("&quot;", "\"")
    .replace("&apos;", "'")
    .replace("&lt;", "<")
    .replace("&gt;", ">")
    .replace("&amp;", "&")

/**
 * A null destination means a folder named after the archive next to it, so data.zip extracts to
 * data/. Directory entries are skipped because parent folders are created as each file is written.
 */
fun File.unzip(destination: File?) {
    val destinationDir = destination ?: File(parentFile, nameWithoutExtension)
    destinationDir.mkdirs()

    val zipFile = ZipFile(this)
    zipFile.use { zip ->
        zip.entries().asSequence()
            .filter { isFileEntry(it) }
            .forEach { zipEntry ->
                val entryFile = File(destinationDir, zipEntry.name)
                // reject entries that would be extracted outside the destination directory
                if (entryFile.canonicalPath.startsWith(destinationDir.canonicalPath + File.separator)) {
                    entryFile.parentFile?.mkdirs()
                    zip.getInputStream(zipEntry).use { input ->
                        FileOutputStream(entryFile).use { output -> input.copyTo(output) }
                    }
                } else {
                    Timber.e("UnZip -> zipEntry path (\$${entryFile.canonicalPath}) is different from destination path (${destinationDir.canonicalPath})")
                    // Files written for earlier entries remain on disk.
                    throw SecurityException()
                }
            }
    }

}
