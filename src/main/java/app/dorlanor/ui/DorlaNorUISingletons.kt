/*
 * Holds the toolbar's icon and menu-entry composables as values of one singleton object, each
 * created once and reused as the same lambda instance. The toolbar icons share the
 * toolbar_icon_tint color. The two edit-pins entries both use toolbar_overflow_text, so their text
 * and icon match. Strings, drawables and colors are resolved from resources each time a lambda is
 * composed, not when the object is created.
 */
package app.dorlanor.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import at.apa.pdfwlclient.whitelabel.R

object DorlaNorUISingletons {

    /**
     * The AutoMirrored arrow is flipped horizontally in right-to-left layouts.
     */
    val backIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = colorResource(R.color.toolbar_icon_tint)
        )
    }

    /**
     * The search, PDF reader and overflow icons follow one pattern: a vector drawable, its
     * matching string as the description, and the shared toolbar tint.
     */
    val searchIconLambda: @Composable () -> Unit = {
        Icon(
            ImageVector.vectorResource(R.drawable.ic_dorlanor_menu_search),
            contentDescription = stringResource(R.string.dorlanor_menu_search),
            tint = colorResource(R.color.toolbar_icon_tint)
        )
    }

    val pdfReaderIconLambda: @Composable () -> Unit = {
        Icon(
            ImageVector.vectorResource(R.drawable.ic_dorlanor_menu_pdfreader),
            contentDescription = stringResource(R.string.dorlanor_menu_pdfreader),
            tint = colorResource(R.color.toolbar_icon_tint)
        )
    }

    val overflowIconLambda: @Composable () -> Unit = {
        Icon(
            ImageVector.vectorResource(R.drawable.ic_dorlanor_menu_overflow),
            contentDescription = stringResource(R.string.dorlanor_menu_overflow),
            tint = colorResource(R.color.toolbar_icon_tint)
        )
    }

    /**
     * The 32 dp end padding adds space after the label within its row.
     */
    val editPinsTextLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.dorlanor_menu_edit_pins),
            modifier = Modifier.padding(end = 32.dp),
            color = colorResource(R.color.toolbar_overflow_text),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        )
    }

    /**
     * Uses the same string as the label above for its description, so the icon and the text are
     * announced under one name.
     */
    val editPinsIconLambda: @Composable () -> Unit = {
        Icon(
            ImageVector.vectorResource(R.drawable.ic_dorlanor_pins_dialog_24),
            contentDescription = stringResource(R.string.dorlanor_menu_edit_pins),
            tint = colorResource(R.color.toolbar_overflow_text)
        )
    }

}
