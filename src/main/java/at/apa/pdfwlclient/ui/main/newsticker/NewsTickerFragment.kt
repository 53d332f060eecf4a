/*
 * Shows news ticker channels as swipeable pages in a ViewPager2, one NewsTickerItemFragment per
 * channel, with channel titles in a TabLayout owned by the activity when there is more than one
 * channel. onViewCreated reads and clears a pending channel id and item id from the previous back
 * stack entry, attaches the presenter, and rebuilds at once if the view model already holds
 * channels. Otherwise the pages appear when the presenter calls onChannelsLoaded, which creates
 * the adapter, wires the tabs and routes the pending channel and item to their page. Navigation
 * events and a restored connection start a new load, and swipe-to-refresh refreshes every page
 * fragment still alive.
 */
package at.apa.pdfwlclient.ui.main.newsticker

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding.NewsTickerBinding
import app.ui.binding.SingleTextBinding
import events.GeneralEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import app.news.NewsTickerPresenter2
import app.news.NewsTickerView
import app.news.NewsTickerViewModel
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.StatsWrapperNewsTicker
import app.support.NoConnectionInfo
import java.lang.ref.WeakReference
import javax.inject.Inject

class NewsTickerFragment : MainBaseFragment(), NewsTickerView {

    companion object

    private var _binding: NewsTickerBinding? = null
    /**
     * Throws when used after onDestroyView has set _binding to null or before onCreateView, so it
     * is only valid while the view exists.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var newsTickerPresenter: NewsTickerPresenter2

    /**
     * Channels kept here survive view recreation, which lets onViewCreated rebuild the pager
     * without loading again.
     */
    private val viewModel: NewsTickerViewModel by viewModels()

    private var pagerAdapter: NewsTickerFragment.ScreenSlidePagerAdapter? = null
    /**
     * Looked up in onViewCreated; onPause and onDestroyView rely on it already being assigned.
     */
    private lateinit var tabLayout: TabLayout

    /**
     * Written by the page callback and read by onConfigurationChanged to restore the page on
     * tablets.
     */
    private var currentPosition: Int = 0

    /**
     * Pending target from navigation; set back to null once it is delivered, by switchToChannel or
     * by createFragment, so a later rebuild does not jump to it again.
     */
    private var channelId: String? = null
    private var newsItemId: String? = null

    private var loadJob: Job? = null

    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * Indexes viewModel.channels with the pager position, so that list must match the adapter's
     * list.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Logger.debug("NewsTickerFragment OnPageChangeCallback onPageSelected: $position")
            currentPosition = position
            statsManager.logStatsWrapper(
                StatsWrapperNewsTicker(
                    StatsEvent.PresentNewsTickerChannel,
                    viewModel.channels[currentPosition].title,
                    viewModel.channels[currentPosition].link
                )
            )
        }
    }

    private fun setupTabLayout() {
        // onChannelsLoaded can run more than once, so the old mediator and the colour listeners
        // are removed first to avoid duplicate listeners on the shared TabLayout.
        tabLayoutMediator?.detach()
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    it.customView?.let { cV ->
                        if (cV is TextView) {
                            tabSelectedMode(cV)
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    it.customView?.let { cV ->
                        if (cV is TextView) {
                            tabUnselectedMode(cV)
                        }
                    }
                }
            }

            private fun tabUnselectedMode(tab: TextView) {
                tab.setTextColor(ContextCompat.getColor(tab.context, R.color.toolbar_tab_text))
            }

            private fun tabSelectedMode(tab: TextView) {
                tab.setTextColor(
                    ContextCompat.getColor(
                        tab.context,
                        R.color.toolbar_tab_text_selected
                    )
                )
            }

        })

        // For each position the mediator inflates tab_newsticker and puts the channel title in it;
        // the colour listener above only recolours tabs whose custom view is a TextView.
        tabLayoutMediator = TabLayoutMediator(
            tabLayout,
            binding.newsTickerViewPager
        ) { tab, position ->
            val channelName = viewModel.channels[position].title

            tab.setCustomView(R.layout.tab_newsticker)
            tab.customView?.let {
                SingleTextBinding.bind(it).textView?.text = channelName
            }
        }
        tabLayoutMediator?.attach()
    }

    private fun loadNewsTickerChannels() {
        // A second call while a load is still running is dropped; a finished or cancelled job
        // allows a new load.
        if (loadJob?.isActive == true) {
            Logger.warn("NewTicker -> loadContentTypesAndParseNewsTicker job was already started, skip second call")
            return
        }

        // Runs in lifecycleScope, so it is cancelled with the fragment; the result comes back
        // through onChannelsLoaded.
        loadJob = lifecycleScope.launch {
            newsTickerPresenter.loadContentTypesAndParseNewsTicker()
        }
    }


    private fun refreshAllFeeds() {
        Logger.debug("NewsTicker -> ScreenSlidePagerAdapter refresh all feeds")
        pagerAdapter?.let { adapter ->
            (0 until adapter.fragments.size()).forEach {
                val key = adapter.fragments.keyAt(it)
                val fragment = (adapter.fragments.valueAt(it).get() as NewsTickerItemFragment?)

                if (fragment?.isViewCreated == true) {
                    Logger.debug("NewsTicker -> ScreenSlidePagerAdapter refresh ${fragment.debugTag}")
                    fragment.refreshFeed()
                } else {
                    Logger.warn("NewsTicker -> ScreenSlidePagerAdapter, view not created yet! do not refresh ${fragment?.debugTag}")
                }
            }
        }
    }

    private fun switchToChannel() {
        // indexOfFirst returns -1 when no channel matches, and then nothing changes and channelId
        // stays set.
        val channelPos = viewModel.channels.indexOfFirst { ch -> ch.guid == channelId }
        Logger.debug("NewsTicker -> switchToNewsTickerChannel channelId: $channelId, newsItemId: $newsItemId, position: $channelPos, channels: ${viewModel.channels}")

        if (channelPos > -1) {
            binding.newsTickerViewPager.currentItem = channelPos
            val guid = newsItemId
            // With no item to open, switching pages is enough, so the pending channel is cleared
            // here.
            if (guid == null) {
                channelId = null
                return
            }
            // If the page fragment is not created yet, channelId stays set and createFragment
            // passes newsItemId to it when the pager creates that page.
            pagerAdapter?.getFragmentAt(channelPos)?.let { fragment ->
                fragment.setNewsItemGuid(guid)
                channelId = null
            }
        }
    }

    /**
     * Uses positions as item ids and keeps only weak references, so the map does not keep
     * destroyed pages alive.
     */
    inner class ScreenSlidePagerAdapter(
        fa: Fragment,
        private val channels: List<NewsTickerChannel>
    ) : FragmentStateAdapter(fa) {
        private val fragmentMap = SparseArray<WeakReference<BaseFragment>>()

        fun getFragmentAt(position: Int): NewsTickerItemFragment? {
            return fragmentMap.get(position)?.get() as NewsTickerItemFragment?
        }

        val fragments: SparseArray<WeakReference<BaseFragment>>
            get() = fragmentMap

        /**
         * An id counts as present once createFragment has stored a reference for that position,
         * even if the fragment has since been collected.
         */
        override fun containsItem(itemId: Long): Boolean {
            return fragmentMap.get(itemId.toInt()) != null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItemCount(): Int = channels.count()

        override fun createFragment(position: Int): Fragment {

            // Example: channel guids "a" and "b" with channelId "b": createFragment(1) receives
            // newsItemId and clears channelId, while createFragment(0) receives null. newsItemId
            // itself is not cleared.
            val pushNewsTickerItemGuid =
                if (channels[position].guid == channelId) newsItemId.also {
                    channelId = null
                } else
                    null

            val fragment: BaseFragment = NewsTickerItemFragment.newInstance(position, pushNewsTickerItemGuid)

            Logger.debug("NewsTicker -> ScreenSlidePagerAdapter createFragment position=$position, fragment=${fragment.debugTag}, pushNewsTickerItemGuid: $pushNewsTickerItemGuid")

            fragmentMap.put(position, WeakReference(fragment))

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before onViewCreated, which uses the presenter.
        component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NewsTickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override val productId: String
        get() = "MAIN_NEWSTICKER"

    /**
     * All three events trigger a reload; a reload that comes while a load is still active is
     * skipped by loadNewsTickerChannels.
     */
    override fun onNavigationEvent(event: GeneralEvent) {

        when (event) {
            is GeneralEvent.ContentUpdated -> {
                Logger.info("GeneralEvent -> collect $event in MAIN_NEWSTICKER -> loadContentTypesAndParseNewsTicker")
                loadNewsTickerChannels()

            }
            is GeneralEvent.UserChanged -> {
                Logger.info("GeneralEvent -> collect $event in MAIN_NEWSTICKER -> loadContentTypesAndParseNewsTicker")
                loadNewsTickerChannels()

            }
            is GeneralEvent.SettingsChanged -> {
                Logger.info("GeneralEvent -> collect $event in MAIN_NEWSTICKER -> loadContentTypesAndParseNewsTicker")
                loadNewsTickerChannels()

            }
            else -> return
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback is a field and is registered again in every onViewCreated, so it is removed
        // here. The TabLayout belongs to the activity and outlives this view, so it is hidden and
        // its listeners are cleared.
        binding.newsTickerViewPager.unregisterOnPageChangeCallback(pageChangeListener)
        tabLayout.setVisibility(View.GONE)
        tabLayout.clearOnTabSelectedListeners()
        newsTickerPresenter.detachView()
        _binding = null
    }

    override fun onChannelsLoaded(newsTickerChannels: List<NewsTickerChannel>) {
        viewModel.channels = newsTickerChannels
        // A new adapter is built on every call, so references to earlier pages are dropped.
        pagerAdapter = ScreenSlidePagerAdapter(this, viewModel.channels)
        binding.newsTickerViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.newsTickerViewPager.adapter = pagerAdapter
        // Keeps up to three pages on each side of the current one alive, so refreshAllFeeds can
        // reach them.
        binding.newsTickerViewPager.offscreenPageLimit = 3

        // With a single channel there are no tabs and no top margin, and switchToChannel is
        // skipped; a pending channel is then only picked up in createFragment.
        if (viewModel.channels.size > 1) {
            setupTabLayout()
            // When this is not resumed, onResume shows the tabs later.
            if (isInResumedState)
                tabLayout.setVisibility(View.VISIBLE)

            // A 48dp top margin leaves room for the tab strip drawn above the content.
            val marginTop = viewUtil.dpToPx(48f)
            val rlParams: FrameLayout.LayoutParams = binding.swipeToRefresh.layoutParams as FrameLayout.LayoutParams
            rlParams.apply { topMargin = marginTop }
            binding.swipeToRefresh.layoutParams = rlParams
            if (channelId != null) {
                switchToChannel()
            }
        }
        binding.swipeToRefresh.setOnRefreshListener {
            refreshAllFeeds()
            // The spinner is stopped right after the refresh is started, not when the feeds
            // finish.
            binding.swipeToRefresh.isRefreshing = false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (resources.getBoolean(R.bool.isTablet)) {
            // The position is copied before the delay, and the page is reselected 50 ms later on
            // the main looper.
            val newPosition = currentPosition
            Handler(Looper.getMainLooper()).postDelayed({
                selectPage(newPosition)
            }, 50)
        }
    }

    private fun selectPage(pageIndex: Int) {
        if (binding.newsTickerViewPager != null) {
            // A zero-distance fake drag comes before selecting the tab and jumping to the page
            // without a smooth scroll.
            binding.newsTickerViewPager.beginFakeDrag()
            binding.newsTickerViewPager.fakeDragBy(0f)
            binding.newsTickerViewPager.endFakeDrag()

            val tab: TabLayout.Tab? = tabLayout.getTabAt(pageIndex)
            tab?.select()
            binding.newsTickerViewPager.setCurrentItem(pageIndex, false)
        }
    }

    override fun onPause() {
        super.onPause()
        // Hidden on pause; onResume shows it again only when there are at least two channels.
        tabLayout.setVisibility(View.GONE)
    }

    override fun onResume() {
        super.onResume()

        // Logs a screen view each time the fragment resumes.
        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.NewsTicker))

        if (viewModel.channels.size > 1) {
            tabLayout.setVisibility(View.VISIBLE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each value is read and then removed from the previous entry's saved state, so coming
        // back to this screen later does not apply the same target again.
        channelId =
            findNavController().previousBackStackEntry?.savedStateHandle?.get<String>("channelId")
        findNavController().previousBackStackEntry?.savedStateHandle?.remove<String>("channelId")

        newsItemId =
            findNavController().previousBackStackEntry?.savedStateHandle?.get<String>("newsTickerItemId")
        findNavController().previousBackStackEntry?.savedStateHandle?.remove<String>("newsTickerItemId")

        Logger.debug("NewsTicker -> onViewCreated ->  channelId: $channelId, newsItemId: $newsItemId")

        newsTickerPresenter.attachView(this)
        tabLayout = requireActivity().findViewById(R.id.tabLayout_newsTicker)
        binding.newsTickerViewPager.registerOnPageChangeCallback(pageChangeListener)
        // Without cached channels nothing loads here; loading is left to onInternetConnected and
        // the navigation events.
        if (viewModel.channels.isNotEmpty()) {
            onChannelsLoaded(viewModel.channels)
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // Loads only when nothing is cached; pages already shown are kept.
        if (viewModel.channels.isEmpty()) {
            loadNewsTickerChannels()
        }
        binding.noConnection.noconnection.visibility = View.INVISIBLE
        binding.newsTickerViewPager.visibility = View.VISIBLE
        binding.swipeToRefresh.isEnabled = true
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // The no-connection overlay appears only when there are no channels to show, so cached
        // pages stay usable while offline.
        if (viewModel.channels.isEmpty()) {
            viewUtil.showNoConnection(NoConnectionInfo.NewsTicker, binding.noConnection.noconnection)
            binding.noConnection.noconnection.visibility = View.VISIBLE
            binding.newsTickerViewPager.visibility = View.INVISIBLE
            binding.swipeToRefresh.isEnabled = false
        }
    }
}
