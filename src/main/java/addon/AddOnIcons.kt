package addon

import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.whitelabel.R

/** The icon arrays per add-on type (res/values/pdfui.xml) and the entry each ADDON@iconType picks in them. */
object AddOnIcons {
    val resourceArrays: Map<AddOn.TYPE, Int> = mapOf(
        AddOn.TYPE.weblink to R.array.addon_icons_weblink,
        AddOn.TYPE.articleLink to R.array.addon_icons_weblink,
        AddOn.TYPE.video to R.array.addon_icons_video,
        AddOn.TYPE.slideshow to R.array.addon_icons_slideshow,
        AddOn.TYPE.image to R.array.addon_icons_image
    )
    val indexes: Map<String, Int> = mapOf("DEFAULT" to 0, "ADVT" to 1)
}
