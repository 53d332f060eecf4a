/*
 * Holds the two composable lambdas that the licence screen's top app bar uses as its title and
 * navigation icon. Each is created once as a property of the object.
 */
package app.settings2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import at.apa.pdfwlclient.whitelabel.R

object LicenseComposables {

    /**
     * The title text is read from a string resource through LocalContext when composed. It is kept
     * to one line with an ellipsis, so a long translation cannot wrap the bar.
     */
    val licenseTitleLambda =
        @Composable {
            Text(
                text =
                    LocalContext.current.getString(R.string.prefs_category_privacy_licenses),
                fontSize = 20.sp,
                fontStyle = FontStyle.Normal,
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

    /**
     * The auto-mirrored arrow flips in right-to-left layouts. Its tint uses the same toolbar
     * colour as the title text.
     */
    val backIconLambda =
        @Composable {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = colorResource(id = R.color.toolbar_icon_tint)
            )
        }
}
