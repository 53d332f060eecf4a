/*
 * Shows the open-source licence list. It reads library metadata from a bundled JSON raw resource
 * and drops a fixed set of artifacts by unique id. It then drops repeated names and renders the
 * rest below a top app bar. The bar's title and back icon come from LicenseComposables, and the
 * back tap is passed straight to the caller's onBackPressed.
 */
package app.settings2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import at.apa.pdfwlclient.whitelabel.R
import androidx.compose.material3.ExperimentalMaterial3Api
import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.entity.Library
import com.mikepenz.aboutlibraries.ui.compose.LibraryDefaults
import com.mikepenz.aboutlibraries.ui.compose.m3.LibrariesContainer
import com.mikepenz.aboutlibraries.util.withJson
import kotlinx.collections.immutable.toImmutableList

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LicenceScreen(onBackPressed: () -> Unit) {
    val cx = LocalContext.current

    // load the library metadata from the raw resource
    val libs = Libs.Builder().withJson(cx, R.raw.aboutlibraries).build()

    // exclude specific libraries and drop duplicate entries
    val libraries: List<Library> =
        libs.libraries
            .filter {
                // Ids are matched exactly against Library.uniqueId in group:artifact form, and
                // anything not listed is kept. After this filter, distinctBy keeps only the first
                // library seen for each name, so two artifacts both named "X" leave a single row.
                val excluded =
                listOf(
                    "at.apa.mps:apa-statistics-tracker-android",
                    "at.apa.pdfreader:pdfreader",
                    "at.apa.mps:android-oewa-infonlinelib",
                    "de.infonline:iomb-library",
                    "com.cxpublic:cxense-android",
                    "io.piano.android:analytics",
                    "com.mapp.sdk:intelligence-android",
                    "com.usercentrics.sdk:usercentrics",
                    "com.usercentrics.sdk:usercentrics-ui"
                    )
                !excluded.contains(it.uniqueId)
            }
            .distinctBy { it.name }

    // Only the library list is replaced. The licence map is carried over as it is, so the
    // remaining libraries still resolve their licence entries.
    val filteredLibs = libs.copy(libraries = libraries.toImmutableList(), licenses = libs.licenses)

    // The bar comes first and the list second, both on the licence background colour.
    Column(
        modifier = Modifier.background(colorResource(id = R.color.license_activity_background)),
        horizontalAlignment = Alignment.CenterHorizontally) {
        // topbar
        TopAppBar(
            title = LicenseComposables.licenseTitleLambda,
            navigationIcon = {
                IconButton(onClick = onBackPressed, content = LicenseComposables.backIconLambda)
            },
            colors =
                TopAppBarDefaults.topAppBarColors(
                    containerColor = colorResource(R.color.toolbar_background),
                    titleContentColor = colorResource(R.color.toolbar_icon_tint)),
            modifier = Modifier.shadow(8.dp))
        // The filtered copy is passed here rather than libs, so excluded and repeated entries
        // never reach the list. Author, description and version are shown, and names may wrap to
        // two lines.
        LibrariesContainer(
            filteredLibs,
            Modifier.fillMaxSize(),
            showAuthor = true,
            showDescription = true,
            showVersion = true,
            textStyles = LibraryDefaults.libraryTextStyles(nameMaxLines = 2))
    }
}
