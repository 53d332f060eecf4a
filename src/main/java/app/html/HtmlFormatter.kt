/*
 * Extensions render about-page content as HTML, turning line breaks into <br /> tags.
 */
package app.html

import app.about.entity.ContentBlock
import app.about.entity.ContentItem

fun ContentItem.newlinesToBr(): String? {
  return text?.replace("\n", "<br />")
}

fun ContentBlock.joinLines(): String {
  val newline = "<br /><br /><br /><br />"

  return items.joinToString(newline) { item -> item.newlinesToBr() ?: "" }
}

fun ContentBlock.formatAuthors(): String {
  // If developers exist but every name is null, this returns an empty string, not the title.
  return developers.takeIf { it.isNotEmpty() }?.mapNotNull { it.name }?.joinToString(", ")
    ?: title?.text ?: ""
}
