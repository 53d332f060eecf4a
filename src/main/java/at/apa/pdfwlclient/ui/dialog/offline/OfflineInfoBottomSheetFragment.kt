/*
 * Shows a bottom sheet with two buttons: one closes it, and the other closes it after asking a
 * MainActivity host to call changeToZalnoLor. onCreate injects dependencies, onDialogViewCreated
 * binds the inflated layout and wires the buttons, and the dialog's show listener expands the
 * sheet to its full measured height. The isShown flag, set by showOnce and cleared in
 * onDestroyView, keeps one instance from being shown twice while its view exists.
 */
package at.apa.pdfwlclient.ui.dialog.offline

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import app.ui.binding.OfflineInfoBinding
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import logging.Logger

class OfflineInfoBottomSheetFragment : BaseBottomSheetDialogFragment() {

    /**
     * Set only between onDialogViewCreated and onDestroyView, and nulled there so the fragment
     * does not keep the destroyed views.
     */
    private var binding: OfflineInfoBinding? = null
    
    /**
     * Throws if called outside that window, so use it only from code that runs while the view
     * exists.
     */
    private fun getBinding(): OfflineInfoBinding = binding!!
    private var isShown: Boolean = false
    
    override val layoutResId: Int
        get() = R.layout.dialog_bottomsheet_offlineinfo

    override fun onDialogViewCreated(
        dialog: Dialog,
        view: View
    ) {
        binding = OfflineInfoBinding.bind(view)

        // Expansion waits for the show callback because the sheet's height is only known once it
        // has been laid out.
        dialog.setOnShowListener { expandSheet(view, it) }
        
        getBinding().positiveButton.setOnClickListener { onCloseClicked(this, it) }
        getBinding().goToIssuesButton.setOnClickListener { onMainActivityClicked(this, it) }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        dialogFragmentComponent.inject(
            injectionTarget = this
        )
        
        parentFragmentManager.beginTransaction().commit()
    }

    /**
     * By checking <code>isShown</code>, it is ensured that the Dialog appears only one time
     */
    fun showOnce(fragmentManager: FragmentManager) {
        // The guard is per instance: a second object from newInstance() has its own flag and is
        // not stopped by this one.
        if (!isShown) {
            // bottomsheet not shown, open it
            isShown = true
            show(
                fragmentManager,
                "OfflineInfoBottomSheetFragment"
            )
        } else {
            Logger.logger.warning("initDialogFragment: already added, do not open second bottomsheet...")
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        isShown = false
        binding = null
    }
    
    companion object {

        /**
         * Sets the peek height to the whole sheet height, so the collapsed state already shows all
         * content. The view's parent must be the sheet container, and that container's parent must
         * be a CoordinatorLayout, or the casts throw.
         */
        private fun expandSheet(view: View, dialogInterface: DialogInterface) {
            (view.parent as View).let { bottomSheet ->
                (bottomSheet.parent as CoordinatorLayout).let {
                    val behaviour = BottomSheetBehavior.from(bottomSheet)
                    behaviour.peekHeight = bottomSheet.height
                    it.parent.requestLayout()
                }
            }
        }
        
        fun newInstance(): OfflineInfoBottomSheetFragment = OfflineInfoBottomSheetFragment()
        
        private fun onCloseClicked(
            fragment: OfflineInfoBottomSheetFragment,
            clickedView: View
        ) {
            fragment.dismiss()
        }

        private fun onMainActivityClicked(
            fragment: OfflineInfoBottomSheetFragment,
            clickedView: View
        ) {
            // With any other host the call is skipped, but the sheet is still dismissed.
            if (fragment.activity is MainActivity) {
                (fragment.activity as MainActivity?)?.changeToZalnoLor()
            }
            fragment.dismiss()
        }
    }
}
