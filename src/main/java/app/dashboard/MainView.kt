package app.dashboard

import android.content.Context
import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo

/** The main screen as MainPresenter drives it: its dialogs and the context for drawer texts and icons. */
interface MainView {
    val context2: Context?

    fun showRatingDialog()

    fun showUpdateDialog(clientUpdateInfo: ClientUpdateInfo)
}
