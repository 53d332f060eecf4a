/*
 * Checks ContentBlock's formatAuthors, which joins the developers' non-null names or falls back to
 * the title, and joinLines, which renders the items as HTML lines.
 */
package app.html

import app.about.entity.ContentBlock
import app.about.entity.ContentItem
import app.about.entity.Developer
import org.junit.Assert.assertEquals
import org.junit.Test

class HtmlFormatterTest {
    @Test
    fun authorsAreTheDevelopersOrElseTheTitle() {
        val title = ContentItem("Title")
        assertEquals("A, B", ContentBlock(title, emptyList(), listOf(Developer("A", null), Developer(null, null), Developer("B", null))).formatAuthors())
        assertEquals("Title", ContentBlock(title, emptyList(), emptyList()).formatAuthors())
        // "a\nb" becomes "a<br />b", and each item is followed by two breaks, so the null item
        // adds only its two.
        assertEquals("a<br />b<br /><br /><br /><br />", ContentBlock(null, listOf(ContentItem("a\nb"), ContentItem(null)), emptyList()).joinLines())
    }
}
