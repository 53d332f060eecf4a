/*
 * Builds a debug dialog whose switches, spinners and buttons write into shared flags, both its own
 * and those in PDFReaderConfig, and then hand control back to the caller through callbacks.
 * createDebugDialog inflates the layout, sets each control from the current state, attaches its
 * listeners and shows the dialog. Switches that only change drawing call onInvalidateView and
 * leave the dialog open, while the width switch and most buttons dismiss it. The issue id reaches
 * the open-issue callback through selectedIssue, and getRamInfo reads free memory through an
 * ActivityManager it caches on first use.
 */
package app.debug

import common.IconPosition
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import at.apa.pdfreader.R
import at.apa.pdfreader.model.PDFReaderConfig
import com.google.android.material.switchmaterial.SwitchMaterial

object DebugDialog {
    /**
     * These flags live in the object, so they outlast a dismissed dialog, and each new dialog sets
     * its switches from them.
     */
    var showGrid = false
    var showPdfAnnotations = false
    var colorizePreRenderedTile = false

    // Issues offered by the issue picker: issue id to label
    val issues = listOf(
        "271404" to "Bundle Issue (Northwind Daily)",
        "63787" to "JPG Issue (Harbor Gazette)",
        "286127" to "Double Page Issue (Summit Times)",
        "479621" to "Bundle Issue (Lakeside News)",
        "2090265" to "Bundle Issue (Valley Courier)",
    )

    // Issue id passed to onDebugDialogOpenIssue; updated by the issue picker
    var selectedIssue = ""

    var activityManager: ActivityManager? = null
    /**
     * One reused instance: each getMemoryInfo call overwrites its fields in place.
     */
    val memoryInfo = ActivityManager.MemoryInfo()

    /**
     * The dialog is already showing when it is returned. Each callback is stored in a listener and
     * runs only when the user acts on the matching control.
     */
    fun createDebugDialog(context: Context, pageCount: Int, onInvalidateView: () -> Unit, onDebugDialogChangeViewMode: () -> Unit, onDebugDialogOpenIssue: (String) -> Unit, onOpenPageIndex: (Int) -> Unit, onDebugDialogOpenSinglePdfFile: () -> Unit, onDebugDialogShowXmlFiles: () -> Unit, onDebugDialogShowPageXml: () -> Unit): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.debug_dialog)

        // The !! means the layout must contain every looked-up id, or creation throws a
        // NullPointerException.
        dialog.findViewById<SwitchMaterial>(R.id.show_grid_switch)!!.apply {
            // isChecked is set before the listener is attached, so setting the initial state does
            // not run the callback.
            this.isChecked = DebugDialog.showGrid
            this.setOnCheckedChangeListener { v, c -> onGridChanged(onInvalidateView, v, c) }
        }

        dialog.findViewById<SwitchMaterial>(R.id.show_pdf_annotations)!!.apply {
            this.isChecked = DebugDialog.showPdfAnnotations
            this.setOnCheckedChangeListener { v, c -> onAnnotationsChanged(onInvalidateView, v, c) }
        }

        dialog.findViewById<SwitchMaterial>(R.id.width_optimized_switch)!!.apply {
            this.isChecked = PDFReaderConfig.landscapeWidthOptimized
            this.setOnCheckedChangeListener { v, c -> onWidthOptimizedChanged(dialog, onDebugDialogChangeViewMode, v, c) }
        }

        dialog.findViewById<SwitchMaterial>(R.id.display_blocks_switch)!!.apply {
            this.isChecked = PDFReaderConfig.displayBlocks
            this.setOnCheckedChangeListener { v, c -> onDisplayBlocksChanged(onInvalidateView, v, c) }
        }

        // Items are enum names in declaration order, so a spinner position equals the index in
        // IconPosition.entries, which setSelection relies on below.
        IconPosition.entries.map { it.name }.let {
            ArrayAdapter(context, R.layout.spinner_item, it)
        }.let { iconAdapter ->
            dialog.findViewById<Spinner>(R.id.icons_position_picker)!!.apply {
                this.adapter = iconAdapter
                this.onItemSelectedListener = IconPositionListener(onInvalidateView)
                this.setSelection(IconPosition.entries.indexOf(PDFReaderConfig.getAddonIconPosition()))
            }
        }

        dialog.findViewById<Button>(R.id.open_issue)!!.apply {
            this.setOnClickListener { onOpenIssueClicked(onDebugDialogOpenIssue, dialog, it) }
        }

        dialog.findViewById<TextView>(R.id.max_page_value)!!.apply {
            // Shows pageCount itself, but the page field accepts indices from 0 to pageCount - 1.
            this.text = "Max: " + pageCount
        }

        dialog.findViewById<Button>(R.id.open_page)!!.apply {
            this.setOnClickListener { onOpenPageClicked(dialog, onOpenPageIndex, pageCount, it) }
        }

        // Only the labels are displayed, and their order matches issues, so spinner position i
        // stands for issues[i].first.
        issues.map { it.second }.let {
            ArrayAdapter(context, R.layout.spinner_item, it)
        }.apply {
            this.setDropDownViewResource(R.layout.spinner_item)
        }.let { issueAdapter ->
            dialog.findViewById<Spinner>(R.id.issue_picker)!!.apply {
                this.adapter = issueAdapter
                this.onItemSelectedListener = IssuePickerListener()
                this.setSelection(0)
            }
        }

        dialog.findViewById<Button>(R.id.show_xml_files)!!.apply {
            this.setOnClickListener { onShowXmlClicked(onDebugDialogShowXmlFiles, dialog, it) }
        }

        dialog.findViewById<Button>(R.id.show_page_xml)!!.apply {
            this.setOnClickListener { onShowPageXmlClicked(onDebugDialogShowPageXml, dialog, it) }
        }

        dialog.findViewById<Button>(R.id.open_pdf_file)!!.apply {
            this.setOnClickListener { onOpenPdfFileClicked(onDebugDialogOpenSinglePdfFile, dialog, it) }
        }

        dialog.show()

        return dialog
    }

    /**
     * The config is written and the dialog dismissed before onDebugDialogChangeViewMode runs, so
     * the new mode reads the updated flag.
     */
    private fun onWidthOptimizedChanged(dialog: Dialog, onDebugDialogChangeViewMode: () -> Unit, view: CompoundButton, checked: Boolean) {
        PDFReaderConfig.landscapeWidthOptimized = checked
        dialog.dismiss()
        onDebugDialogChangeViewMode()
    }

    private fun onOpenPageClicked(dialog: Dialog, onOpenPageIndex: (Int) -> Unit, pageCount: Int, view: View) {
        // Blank or non-numeric input becomes 0, and the index is clamped to the valid range. For
        // example, with pageCount 10, an input of 15 opens index 9 and an input of -3 opens 0.
        // Unlike the other buttons, this one leaves the dialog open.
        val page = dialog.findViewById<EditText>(R.id.open_page_value)!!.text.toString().toIntOrNull() ?: 0
        onOpenPageIndex(page.coerceIn(0, pageCount - 1))
    }

    /**
     * The callback runs before the dismiss, while the dialog is still showing.
     */
    private fun onShowXmlClicked(onDebugDialogShowInfo: () -> Unit, dialog: Dialog, view: View) {
        onDebugDialogShowInfo()
        dialog.dismiss()
    }

    private fun onGridChanged(onInvalidateView: () -> Unit, view: CompoundButton, checked: Boolean) {
        showGrid = checked
        onInvalidateView()
    }

    /**
     * Passes whatever selectedIssue holds at click time, then closes the dialog.
     */
    private fun onOpenIssueClicked(onDebugDialogOpenIssue: (String) -> Unit, dialog: Dialog, view: View) {
        onDebugDialogOpenIssue(selectedIssue)
        dialog.dismiss()
    }

    private fun onShowPageXmlClicked(onDebugDialogShowPageXml: () -> Unit, dialog: Dialog, view: View) {
        onDebugDialogShowPageXml()
        dialog.dismiss()
    }

    private fun onAnnotationsChanged(onInvalidateView: () -> Unit, view: CompoundButton, checked: Boolean) {
        showPdfAnnotations = checked
        onInvalidateView()
    }

    private fun onDisplayBlocksChanged(onInvalidateView: () -> Unit, view: CompoundButton, checked: Boolean) {
        PDFReaderConfig.displayBlocks = checked
        onInvalidateView()
    }

    private fun onOpenPdfFileClicked(onDebugDialogOpenSinglePdfFile: () -> Unit, dialog: Dialog, view: View) {
        onDebugDialogOpenSinglePdfFile()
        dialog.dismiss()
    }

    /**
     * Callers outside the dialog read the grid flag through this method, so it reflects the last
     * switch change even after the dialog is gone.
     */
    fun isGridEnabled(): Boolean {
        return showGrid
    }

    fun isPdfAnnotationsEnabled(): Boolean {
        return showPdfAnnotations
    }

    /**
     * The system service is looked up only on the first call. Later calls reuse the cached
     * manager, whichever context they pass.
     */
    fun getRamInfo(context: Context): String {
        if (activityManager == null) {
            activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        }

        activityManager?.getMemoryInfo(memoryInfo)

        // availMem is in bytes, and dividing by 0x100000 (1,048,576) gives whole mebibytes,
        // rounded down. For example, 3,221,225,472 bytes becomes "RAM: 3072M".
        return "RAM: " + (memoryInfo.availMem / 0x100000L) + "M"
    }
}
