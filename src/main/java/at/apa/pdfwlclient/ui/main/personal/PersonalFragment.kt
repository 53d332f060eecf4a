/*
 * Hosts a two-page ViewPager2, with page 0 a ZalnoLorFragment and page 1 a BookmarksFragment,
 * whose tabs live in a TabLayout owned by the hosting activity and linked through
 * TabLayoutMediator. onViewCreated builds the adapter and wires the pager before it looks up the
 * tab strip and calls setupTabs, so the lateinit tabLayout is set before onResume, onPause or
 * onDestroyView touch it. Tab visibility follows resume, pause and setPersonalActive. Bookmark
 * navigation events reach page 1 through the adapter's weak fragment map.
 */
package at.apa.pdfwlclient.ui.main.personal

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.PersonalBinding
import app.ui.binding.SecondTextBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import events.GeneralEvent
import logging.Logger
import java.lang.ref.WeakReference

@StabilityInferred(parameters = 0)
class PersonalFragment() : MainBaseFragment() {
    companion object {
        /**
         * Index 0 gets the ZalnoLor title and 1 the bookmarks title; any other index leaves the
         * text empty. The tab_personal layout is set as the custom view and its text is set
         * through SecondTextBinding, which is skipped if the custom view is null.
         */
        private fun configureTab(fragment: PersonalFragment, tab: TabLayout.Tab, index: Int) {
            var strFeature = ""
            when (index) {
                0 -> {
                    strFeature = fragment.requireActivity().getString(R.string.zalnolor_tabpager_title)
                }
                1 -> {
                    strFeature = fragment.requireActivity().getString(R.string.bookmarks_tabpager_title)
                }
            }

            tab.setCustomView(R.layout.tab_personal)
            val tabTabBinding= tab.customView?.let { SecondTextBinding.bind(it) }
            tabTabBinding?.let {
                it.textView.text = strFeature
            }
        }
    }

    private var binding: PersonalBinding? = null
    private var pagerAdapter: ScreenSlidePagerAdapter? = null

    /**
     * Found in the activity rather than in this fragment's binding, so it outlives this view; that
     * is why onDestroyView hides it and clears its listeners.
     */
    private lateinit var tabLayout: TabLayout

    /**
     * Starts at 0 and is updated only by pageChangeCallback; it records the last selected page.
     */
    private var currentPage: Int = 0

    private fun setTabLayoutVisible(visible: Boolean) {
        if(!visible) {
            this.tabLayout.visibility = View.GONE
        } else {
            this.tabLayout.visibility = View.VISIBLE
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            Logger.debug("## PersonalFragment -> OnPageChangeCallback onPageSelected: $position")
            if (position != currentPage) {
                currentPage = position
            }
        }
    }

    override val productId: String
        get() = "MAIN_PERSONAL"

    override val screenTitle: String
        get() = ""

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private fun getBinding() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PersonalBinding.inflate(inflater, container, false)
        return getBinding()!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The binding is still used here to unregister the callback, so it must be nulled last.
        setTabLayoutVisible(false)
        // Without this, the shared tab strip would keep listeners that call requireActivity for a
        // destroyed view.
        tabLayout.clearOnTabSelectedListeners()
        getBinding().viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        binding = null
    }

    override fun onPause() {
        super.onPause()

        // The tab strip belongs to the activity, so it is hidden while this screen is paused and
        // shown again in onResume.
        setTabLayoutVisible(false)
    }

    override fun onResume() {
        super.onResume()

        setTabLayoutVisible(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pagerScreenStateAdapter = ScreenSlidePagerAdapter(this)
        this.pagerAdapter = pagerScreenStateAdapter

        getBinding()!!.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // With two pages, a limit of 2 keeps both created, so getFragmentAt(1) normally finds the
        // bookmarks page even while page 0 is shown.
        getBinding()!!.viewPager.offscreenPageLimit = 2
        getBinding()!!.viewPager.adapter = pagerAdapter

        tabLayout = requireActivity().findViewById<TabLayout>(R.id.tabLayout_personal)
        setupTabs()

        // Swiping starts enabled; setPersonalActive(true) turns it off later.
        setPagerInputEnabled(true)
    }

    private fun setupTabs() {
        // The colours change only when the tab's custom view itself is a TextView; otherwise
        // selection leaves the colour unchanged.
        tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val selectedTextView = it.customView
                    selectedTextView.let { itV ->
                        if (itV is TextView) {
                            (itV as TextView).setTextColor(ContextCompat.getColor(
                                requireActivity(),
                                R.color.toolbar_tab_text_selected
                            ))
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val unSelectedTextView = tab.customView
                    unSelectedTextView.let { itV ->
                        if (itV is TextView) {
                            (itV as TextView).setTextColor(ContextCompat.getColor(requireActivity(), R.color.toolbar_tab_text))
                        }
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

       // The mediator calls configureTab for each adapter position (0 and 1) and keeps tab
       // selection and pager position in sync.
       TabLayoutMediator(this.tabLayout, getBinding().viewPager) { tab: TabLayout.Tab, index -> configureTab(this, tab, index) }.attach()
    }

    /**
     * Only Bookmarks events are handled; nothing happens if page 1 was never created or its
     * fragment has been collected.
     */
    override fun onNavigationEvent(event: GeneralEvent) {
        (event as? GeneralEvent.Bookmarks)?.let { e ->
            Logger.info("GeneralEvent -> collect: $e in MAIN_PERSONAL -> sync Bookmarks")
            (pagerAdapter?.getFragmentAt(1) as BookmarksFragment?)?.syncBookmarks(false)
        }
    }

    fun setPagerInputEnabled(enabled: Boolean) {
        getBinding()?.viewPager?.isUserInputEnabled = enabled
    }

    /**
     * active=true locks the drawer, disables swiping and hides the tabs; false reverses all three.
     * A detached fragment has a null activity, so the drawer call is skipped.
     */
    fun setPersonalActive(active: Boolean) {
        val activity = activity

        if(!active) {
            (activity as MainActivity?)?.setDrawerLocked(false)

            setPagerInputEnabled(true)
            setTabLayoutVisible(true)
        } else {
            (activity as MainActivity?)?.setDrawerLocked(true)

            setPagerInputEnabled(false)
            setTabLayoutVisible(false)
        }
    }

    /**
     * Fixed at two pages whose item ids equal their positions, which are also the keys of the
     * fragments map.
     */
    inner class ScreenSlidePagerAdapter(parentFragment: Fragment) : FragmentStateAdapter(parentFragment) {
        // created page fragments by position, held weakly
        private val fragments = SparseArray<WeakReference<BaseFragment>>()

        override fun createFragment(position: Int): BaseFragment {
            val baseFragment = if (position == 0) {
                ZalnoLorFragment.newInstance()
            } else {
                BookmarksFragment.newInstance()
            }

            Logger.debug("## PersonalFragment -> ScreenSlidePagerAdapter createFragment position=$position" + ", classInfo=${baseFragment.debugTag}")
            // Stored weakly so that getFragmentAt can reach the page without keeping it alive
            // after the pager drops it.
            fragments.put(position, WeakReference(baseFragment))
            return baseFragment
        }

        override fun containsItem(itemId: Long): Boolean {
            // This is true once createFragment has run for that id, even if the weak reference has
            // since been cleared; for example, containsItem(1) stays true after createFragment(1).
            return fragments[itemId.toInt()] !== null
        }

        fun getFragmentAt(position: Int): BaseFragment? {
            return fragments[position]?.get()
        }

        override fun getItemCount(): Int = 2

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }
}
