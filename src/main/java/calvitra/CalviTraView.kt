package calvitra

import app.injection.ViewCallbacks
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig

/** The CalviTra shelf as CalvitraPresenter fills it: rows are reset, then added one by one as their issues arrive. */
interface CalviTraView : ViewCallbacks {
    fun resetRows()

    fun addRow(config: CalvitraRowConfig)

    fun hideRefreshing()

    fun onFetchDataNeeded()
}
