/*
 * Keeps two composable content lambdas as values of a singleton object. Each is created once, and
 * callers get the same lambda instance every time.
 */
package app.dorlanor.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource

import at.apa.pdfwlclient.whitelabel.R

object DorlaNorComponentSingletons {

    /**
     * The tint is the fixed Color.Red, not a color resource, so it stays red whatever the resource
     * colors are.
     */
    val removePinIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_remove_circle_24),
            contentDescription = stringResource(R.string.dorlanor_remove_pin),
            tint = Color.Red
        )
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so this can be passed
     * directly as a button's content.
     */
    val closeButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.close))
    }

}
