/*
 * Hosts an expanded player whose fragment class is chosen at run time. newInstance stores the
 * class name in the arguments, and onViewCreated recreates the class by reflection and adds it to
 * the child container. collapsePlayer and closePlayer walk up the view tree to the nearest
 * AudioSharedMinifiedView and delegate to it, doing nothing when there is none.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import at.apa.pdfwlclient.whitelabel.R

/**
 * Holds the expanded player (and the settings/playlist pages it pushes) in its child fragment manager, inside the
 * minified player bar it was expanded from; collapse and close go back to that bar.
 */
class AudioSharedWrapperFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentContainerView(inflater.context).apply { id = R.id.fragmentContainer }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on first creation: after a restore the child fragment manager brings the player
        // back itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Class.forName throws if the stored name does not resolve, and asSubclass throws if
            // the class is not a Fragment.
            val player = Class.forName(requireArguments().getString(ARG_PLAYER)!!).asSubclass(Fragment::class.java)
            childFragmentManager.beginTransaction().add(R.id.fragmentContainer, player, null).commit()
        }
    }

    /**
     * With no view (before onCreateView or after onDestroyView), the sequence is empty and the
     * result is null.
     */
    private fun minifiedView(): AudioSharedMinifiedView? =
        generateSequence(view?.parent) { it.parent }.filterIsInstance<AudioSharedMinifiedView>().firstOrNull()

    fun collapsePlayer() {
        minifiedView()?.collapse()
    }

    fun closePlayer() {
        minifiedView()?.close()
    }

    companion object {
        val TAG: String = AudioSharedWrapperFragment::class.java.simpleName
        private const val ARG_PLAYER = "player"

        fun newInstance(player: Class<out Fragment>) =
            AudioSharedWrapperFragment().apply { arguments = bundleOf(ARG_PLAYER to player.name) }
    }
}
