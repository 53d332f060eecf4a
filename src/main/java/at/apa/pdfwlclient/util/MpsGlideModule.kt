/*
 * Glide's app-wide module, setting the library's log level before applying default options.
 */
package at.apa.pdfwlclient.util

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.module.AppGlideModule

class MpsGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Log errors only
        builder.setLogLevel(6)
        super.applyOptions(context, builder)
    }
}
