/*
 * Shows the live content tab as a ViewPager2 of web page fragments, one per channel, with the tab
 * titles in a TabLayout owned by the activity. The channel list is fetched from the client
 * settings' liveContentUrl on the IO dispatcher and kept in the fragment, so a recreated view
 * reuses it without loading again. showChannels takes a pending channelId and anchor from the
 * start destination's SavedStateHandle, gives them to the adapter and jumps to that channel. The
 * connection callbacks show or hide the no-connection view, and they retry the load only while no
 * channels are known.
 */
package at.apa.pdfwlclient.ui.main.livecontent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.prefs.ClientSettingsHelper
import app.support.NoConnectionInfo
import app.ui.binding.LiveContentBinding
import at.apa.pdfwlclient.data.model.LivePlayerObject
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Live content tab: the channels of ClientSettings.liveContentUrl, one web page each, with the tabs in the activity's
 * tabLayout_livecontent. MainActivity.changeToLiveContent hands over "channelId" and "anchor" through the start entry.
 */
class LiveContentFragment : MainBaseFragment() {
    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    private var _binding: LiveContentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!
    /**
     * Held by the fragment rather than its view, so it survives view recreation.
     */
    private var channels: List<LivePlayerObject> = emptyList()
    /**
     * Belongs to the activity; it is released in onDestroyView.
     */
    private var tabLayout: TabLayout? = null
    private var loadJob: Job? = null

    override val productId: String
        get() = "MAIN_LIVECONTENT"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LiveContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findViewById gives null if the activity has no such view; every later use goes through
        // ?.let.
        tabLayout = requireActivity().findViewById(R.id.tabLayout_livecontent)
        if (channels.isNotEmpty()) showChannels() else loadChannels()
    }

    private fun loadChannels() {
        // One load at a time: the first start and a reconnect may both ask for it.
        if (loadJob?.isActive == true) return
        binding.progressLoading.visibility = View.VISIBLE
        // Launched in the view lifecycle scope, so it is cancelled with the view and never touches
        // binding after onDestroyView.
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            // The feed is fetched with a blocking call, so off the main thread.
            val result = withContext(Dispatchers.IO) { urlHelper.parseLiveContentTask(clientSettingsHelper.settings.liveContentUrl) }
            binding.progressLoading.visibility = View.GONE
            if (result is RemoteResult.Success) {
                channels = result.value
                showChannels()
            } else {
                Timber.w("LiveContent -> channels not loaded: $result")
            }
        }
    }

    private fun showChannels() {
        // A pending request from a push or MPS action: the channel to show and the anchor inside its page.
        val request = runCatching {
            findNavController().getBackStackEntry(findNavController().graph.startDestinationId).savedStateHandle
        }.getOrNull()
        // remove makes the request single-use: a later showChannels, for example after view
        // recreation, finds nothing and stays on the first channel.
        val channelId = request?.remove<String>("channelId")
        val anchor = request?.remove<String>("anchor")
        binding.livecontentViewpager.adapter = ChannelAdapter(this, channels, channelId, anchor)
        tabLayout?.let { tabs ->
            TabLayoutMediator(tabs, binding.livecontentViewpager) { tab, position -> tab.text = channels[position].title }.attach()
            // One channel hides the tab strip; two or more show it.
            tabs.visibility = if (channels.size > 1) View.VISIBLE else View.GONE
        }
        val position = channels.indexOfFirst { it.id == channelId }
        // A null or unknown channelId gives -1 and the pager stays at page 0; false jumps without
        // animation.
        if (position > -1) binding.livecontentViewpager.setCurrentItem(position, false)
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        binding.noConnection.noconnection.visibility = View.GONE
        // Reloads only when nothing has been loaded, and loadChannels ignores the call while a
        // load runs.
        if (channels.isEmpty()) loadChannels()
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // The no-connection view is shown only when there are no channels to display.
        if (channels.isEmpty()) {
            viewUtil.showNoConnection(NoConnectionInfo.LiveContent, binding.noConnection.noconnection)
            binding.noConnection.noconnection.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The activity's tab strip outlives this view, so it is hidden and its listeners are
        // removed here.
        tabLayout?.visibility = View.GONE
        tabLayout?.clearOnTabSelectedListeners()
        tabLayout = null
        _binding = null
    }

    /** One web page per channel; the requested channel gets the anchor. */
    private class ChannelAdapter(
        fragment: Fragment,
        private val channels: List<LivePlayerObject>,
        private val channelId: String?,
        private val anchor: String?
    ) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = channels.size

        /**
         * Only the requested channel's page gets the anchor; every other page gets null.
         */
        override fun createFragment(position: Int): Fragment = channels[position].let {
            LiveContentWebViewFragment.newInstance(it.url, if (it.id == channelId) anchor else null)
        }
    }
}
