package app.debug

import android.view.View
import android.widget.AdapterView
import at.apa.pdfreader.model.PDFReaderConfig
import common.IconPosition

/** The debug dialog's icon-position picker: stores the picked position and redraws the page. */
class IconPositionListener(private val onInvalidateView: () -> Unit) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        PDFReaderConfig.addonIconPosition = IconPosition.entries[position].name
        onInvalidateView()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/** The debug dialog's issue picker: the picked issue is the one "open issue" opens. */
class IssuePickerListener : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        DebugDialog.selectedIssue = DebugDialog.issues[position].first
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
