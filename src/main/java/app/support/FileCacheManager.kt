/*
 * Manages the app's files under the external files directory: a Download tree with temp, issues
 * and imprint folders, plus debug dialogs for browsing and sharing cached files. The directory
 * getters and getIssuesDownloadDir create their folders when missing, so callers can use the
 * returned File directly. Deletions go through deleteRecursively, and the size figures come from
 * StatFs block sizes. showXmlFiles lists a directory, optionally filtered to the files of one or
 * two pages, and passes the chosen file to showFileDialog, which shows plain text, escaped and
 * highlighted markup, or only the path for images and PDFs.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.StatFs
import android.text.Html
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.whitelabel.R
import timber.log.Timber
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.security.MessageDigest
import java.util.regex.Pattern

class FileCacheManager(private val context: Context) {

    fun showXmlFiles(context: Context, directory: String, page: Page?, pageRight: Page?) {

        // Builds one alternation of the teaser ids, the page number and the page id for each given
        // page; matching uses find(), so each alternative may occur anywhere in a file name.
        val pattern: Pattern? = if (page != null) {

            val sb = StringBuilder()
            for (teaser in page.newsItemList) {
                sb.append("(").append(teaser.id).append(")|")
            }
            // Matches names with an underscore, the page number and a dot, so page 5 matches
            // "x_5.xml" but not "x_15.xml".
            sb.append("(_").append(page.number).append("\\.)|")

            sb.append("(").append(page.id).append(")")

            if (pageRight != null) {
                sb.append("|")
                for (teaser in pageRight.newsItemList) {
                    sb.append("(").append(teaser.id).append(")|")
                }
                sb.append("(_").append(pageRight.number).append("\\.)|")

                sb.append("(").append(pageRight.id).append(")")
            }
            Pattern.compile(sb.toString())
        } else {
            null
        }

        val dir = File(directory)

        val fname = dir.name
        // When the path itself names a text, HTML or XML file, its content is shown at once
        // instead of a listing.
        if (fname.endsWith(".txt") || fname.endsWith(".html") || fname.endsWith(".xml")) {
            showFileDialog(context, dir)
        } else {

            val files = mutableListOf<String>()

            if (dir.exists()) {
                dir.listFiles()?.forEach { file ->
                    if (file.isFile) {
                        if (pattern != null) {
                            if (pattern.matcher(file.name).find()) {
                                files.add(file.name)
                            }
                        } else {
                            files.add(file.name)
                        }
                    }
                }
            }
            // Names are sorted before the dialog is built because the click handler maps the
            // clicked index back into this same list.
            files.sort()

            val dialogBuilder = AlertDialog.Builder(context)
            dialogBuilder.setTitle("XmlFiles (" + files.size + ")")

            dialogBuilder.setItems(files.toTypedArray()) { _, which ->
                val filename = files[which]
                // Tapping an entry ending in ".done" does nothing.
                if (!filename.endsWith(".done")) {
                    val file = File(dir.toString() + File.separator + filename)
                    showFileDialog(context, file)
                }
            }
            dialogBuilder.show()
        }
    }


    private fun showFileDialog(context: Context, file: File) {
        // Any exception while reading or building the dialog is only logged, and no dialog
        // appears.
        try {
            val dialogBuilder = AlertDialog.Builder(context)
            dialogBuilder.setTitle(file.name)
            // Images and PDFs are not read; the dialog shows only their absolute path.
            if (file.name.endsWith(".jpg")) {
                dialogBuilder.setMessage(file.absolutePath)
            } else if (file.name.endsWith(".pdf")) {
                dialogBuilder.setMessage(file.absolutePath)
            } else {
                val fileReadBuffer = StringBuilder()
                BufferedReader(FileReader(file)).use { reader ->
                    var currentLine: String? = reader.readLine()
                    while (currentLine != null) {
                        fileReadBuffer.append(currentLine).append("\n")
                        currentLine = reader.readLine()
                    }
                }

                var fileContent = fileReadBuffer.toString()

                if (file.name.endsWith(".html") || file.name.endsWith(".xml")) {
                    var htmlString = fileContent
                    // Escaping comes first so the file's own tags show as text, while the bold and
                    // colour tags added below are the only markup Html.fromHtml renders.
                    fileContent = htmlString.replace("<".toRegex(), "&lt;")
                    fileContent = fileContent.replace(">".toRegex(), "&gt;")
                    fileContent = fileContent.replace("\n".toRegex(), "<br />")
                    // Pairs of spaces become non-breaking spaces so indentation survives HTML
                    // whitespace collapsing.
                    fileContent = fileContent.replace(" {2}".toRegex(), "\u00a0\u00a0")

                    // Bolds escaped tag openers such as "&lt;/item".
                    val markPattern = Pattern.compile("&lt;/?[a-zA-Z]*")
                    val markMatcher = markPattern.matcher(fileContent)
                    if (markMatcher.find()) {
                        fileContent = markMatcher.replaceAll("<b>$0</b>")
                    }

                    // Quoted values are coloured after the bold pass; the inserted b tags contain
                    // no quotes, so only quotes from the file are wrapped, in one replaceAll pass.
                    val attrPattern = Pattern.compile("\"[^\"]*\"")
                    val attrMatcher = attrPattern.matcher(fileContent)
                    if (attrMatcher.find()) {
                        fileContent = attrMatcher.replaceAll("<font color=\"#009900\"><i>$0</i></font>")
                    }
                    dialogBuilder.setMessage(Html.fromHtml(fileContent, Html.FROM_HTML_MODE_LEGACY))
                } else {
                    dialogBuilder.setMessage(fileContent)
                }
            }
            // Sharing uses the constructor's context, not the dialog's context parameter; the
            // authority is the package name plus ".provider", which must match a declared
            // FileProvider, or getUriForFile throws.
            dialogBuilder.setPositiveButton("Share") { _, _ ->
                val fileUri = FileProvider.getUriForFile(this@FileCacheManager.context, this@FileCacheManager.context.applicationContext.packageName + ".provider", file)
                val intent = Intent(Intent.ACTION_SEND).apply {
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // grant permission
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, file.name)
                    putExtra(Intent.EXTRA_TEXT, file.absolutePath)
                    putExtra(Intent.EXTRA_STREAM, fileUri)
                }
                this@FileCacheManager.context.startActivity(
                    Intent.createChooser(intent, "Share").apply {
                        // NEW_TASK lets startActivity run when that context is not an Activity.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                )
            }

            dialogBuilder.setNegativeButton(R.string.cancel) { _, _ ->

            }
            dialogBuilder.show()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Depth-first: children are removed before their directory, and each file and the directory
     * itself are first renamed with the current millisecond time appended, then deleted under the
     * new name.
     */
    private fun deleteRecursively(fileOrDirectory: File) {
        fileOrDirectory.listFiles()?.forEach { child ->
            if (child.isDirectory) {
                deleteRecursively(child)
            } else {
                if (child.isFile) {
                    val renamedFile = File(child.absolutePath + System.currentTimeMillis())
                    child.renameTo(renamedFile)
                    renamedFile.delete()
                }
            }
        }
        val renamedDir = File(fileOrDirectory.absolutePath + System.currentTimeMillis())
        fileOrDirectory.renameTo(renamedDir)
        renamedDir.delete()
    }


    /**
     * Returns 0 for a plain file or an unlistable path; for a directory, its own length() is added
     * to the sizes of its children.
     */
    private fun getDirectorySize(file: File, blockSize: Long): Long {
        val fileInfoList = file.listFiles()
        return if (fileInfoList != null) {
            var fileSize = file.length()
            fileInfoList.forEach { info ->
                fileSize = fileSize + if (info.isDirectory) {
                    getDirectorySize(info, blockSize)
                } else {
                    (info.length() / blockSize + 1) * blockSize
                }
            }
            fileSize
        } else {
            0
        }
    }


    fun deleteFile(file: File) {
        Timber.e("deleteFileFromFileSystem: $file")
        deleteRecursively(file)
    }

    /**
     * The id is a subfolder of the issues directory; an empty id resolves to the issues root
     * itself.
     */
    fun deleteIssue(issueId: String) {
        Timber.e("deleteIssueFromFileSystem: $issueId")
        val fileDir = getIssuesDownloadDir(issueId)
        deleteRecursively(fileDir)
    }


    /**
     * Takes a comma-separated list of paths relative to the external files directory, such as
     * "a,b,", which deletes "a" and "b"; trailing empty entries are dropped, and an empty string
     * only logs a warning.
     */
    fun deleteOldDirs(oldDirectory: String) {
        Timber.e("deleteOldDirs: $oldDirectory")
        if (oldDirectory.isNotEmpty()) {
            val outerList = oldDirectory
                .split(",".toRegex())
                .dropLastWhile(String::isEmpty)
                .toTypedArray()

            outerList.forEach {
                val file = File(context.getExternalFilesDir(null), it)
                Timber.i("deleteOldDirs: dir to delete ${file.absolutePath}")
                deleteFile(file)
            }
        } else {
            Timber.w("deleteOldDirs: No Old Dirs to delete...")
        }
    }

    /**
     * Free bytes are available blocks times block size, or 0 when the external files directory is
     * unavailable.
     */
    val availableSpace: Long
        get() {
            var size: Long = 0
            val extFileDir = context.getExternalFilesDir(null)
            if (extFileDir != null) {
                val stat = StatFs(extFileDir.path)
                val blockSize = stat.blockSizeLong
                val availableBlocks = stat.availableBlocksLong
                size = availableBlocks * blockSize
            }
            return size
        }


    val downloadDir: File
        get() {
            val extFileDir = File(context.getExternalFilesDir(null), "/Download")
            if (!extFileDir.exists()) {
                extFileDir.mkdirs()
                Timber.logDebug("getDownloadDir(): make ${extFileDir.absolutePath}")
            }
            return extFileDir
        }

    val tempDir: File
        get() {
            val extCacheDir = File(context.getExternalFilesDir(null), "/Download/temp")
            if (!extCacheDir.exists()) {
                extCacheDir.mkdirs()
                Timber.logDebug("getExternalCacheDir(): make ${extCacheDir.absolutePath}")
            }
            return extCacheDir
        }

    /**
     * A null or empty subDir yields the issues root; the folder is created on first use.
     */
    fun getIssuesDownloadDir(subDir: String? = null) : File {
        val path = if (subDir?.isNotEmpty() == true) {
            "/Download/issues" + File.separator + subDir
        } else {
            "/Download/issues"
        }
        val issuesDownloadDir = File(context.getExternalFilesDir(null), path)
        if (!issuesDownloadDir.exists()) {
            issuesDownloadDir.mkdirs()
            Timber.logDebug("getIssuesDownloadDir(): make make ${issuesDownloadDir.absolutePath}")
        }
        return issuesDownloadDir
    }
    
    /**
     * Only the image bounds are decoded, no pixels; the ratio is width over height, so 1200 by 800
     * gives 1.5.
     */
    fun getImageAspectRatio(imagePath: String): Float {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(imagePath, options)
        return options.outWidth.toFloat() / options.outHeight
    }

    /**
     * Only the parent folder is created; the imprint file itself is not written here.
     */
    val imprintFile: File
        get() {
            val imprint = File(downloadDir, "/imprint/imprint.html")

            if (imprint.parentFile?.exists() == true) {
                // exist
            } else {
                // not exist
                imprint.parentFile?.mkdirs()
            }
            return imprint
        }

    /**
     * Hashes the Base64 form of the URL bytes, not the raw bytes, so the result is 40 lowercase
     * hex characters.
     */
    fun hashUrl(urlString: String): String {
        val digester = MessageDigest.getInstance("SHA1")
        val input = digester.digest(Base64.encode(urlString.toByteArray(), Base64.DEFAULT))
        return toHex(input)
    }

    private fun toHex(bytes: ByteArray): String {
        var headString = ""
        for (element in bytes) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading one, so
            // byte 0x0A becomes "10a" and then "0a".
            val p = (element.toInt() and 0xFF) + 0x100
            val ts = p.toString(16).substring(1)
            headString += ts
        }
        return headString
    }

    /**
     * Measures the whole Download tree, temp and issues included, using the block size of the file
     * system that holds it.
     */
    val usedDiskSpace: Long
        get() {
            val stat = StatFs(downloadDir.absolutePath)
            val blockSize = stat.blockSizeLong

            val fileSize = getDirectorySize(downloadDir, blockSize)
            Timber.e("getUsedDiskSpace -> fileSize=$fileSize")
            return fileSize
        }

    @Throws(IOException::class)
    fun readFile(filename: String?): String {
        val bufferSize = 1000
        val buffer = StringBuffer(bufferSize)
        var tempBuffer: CharArray
        // A missing file throws from the FileReader constructor; content is read in 1024-char
        // chunks, and only the chars read in each pass are appended.
        val fileReader = FileReader(filename)
        val bufferedReader = BufferedReader(fileReader)
        tempBuffer = CharArray(1024)
        var charsRead: Int
        while ((bufferedReader.read(tempBuffer).also { charsRead = it }) != -1) {
            buffer.append(tempBuffer, 0, charsRead)
        }
        bufferedReader.close()
        return buffer.toString()
    }

    companion object {
        /** Read by FeedbackMailer.REQUIRED_FLAGS only. */
        const val ALIGNMENT = 16
    }
}
