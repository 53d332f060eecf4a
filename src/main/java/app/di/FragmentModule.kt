/*
 * Supplies fragment-level Dagger bindings: it exposes the given Fragment, its host Activity and
 * its Context, and builds adapters and action-mode callbacks from them. No provider is scoped, so
 * each injection creates a new object. Activity and Context come from requireActivity and
 * requireContext, which throw IllegalStateException when the fragment is not attached, so
 * injection must happen after attachment.
 */
package app.di

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import app.bookmarks.BookmarksActionModeCallback
import app.issue.IssueOpenCoordinator
import app.issue.IssueOpenManager
import app.support.DateUtil
import app.support.ViewHelper
import app.voucher.VoucherAdapter
import dagger.Module
import dagger.Provides
import app.bookmarks.BookmarksAdapter
import zalnolor.ZalnoLorActionModeCallback

@Module
class FragmentModule(private val fragment : Fragment) {
    @Provides
    fun provideActivity(): Activity {
        return fragment.requireActivity()
    }

    @Provides
    fun getFragment(): Fragment {
        return fragment
    }

    @Provides
    fun getContext() : Context {
        return fragment.requireContext()
    }

    @Provides
    fun provideDialogHelper(
        context : Context,
        viewUtil : ViewHelper
    ): ZalnoLorActionModeCallback {
        return ZalnoLorActionModeCallback(
            context,
            viewUtil
        )
    }


    @Provides
    fun provideViewHelper(
        context : Context,
        viewUtil : ViewHelper
    ): BookmarksActionModeCallback {
        return BookmarksActionModeCallback(
            context,
            viewUtil
        )
    }

    @Provides
    fun provideFragmentHelper(): BookmarksAdapter {
        return BookmarksAdapter()
    }

    /**
     * IssueOpenCoordinator gets the host Activity from provideActivity, so it is tied to the
     * activity the fragment was attached to at injection time.
     */
    @Provides
    fun provideIssueOpener(
        activity : Activity,
        issueOpenManager : IssueOpenManager
    ): IssueOpenCoordinator {
        return IssueOpenCoordinator(
            activity,
            issueOpenManager
        )
    }

    @Provides
    fun provideDateTimeFormatter(context : Context, dateUtil : DateUtil): VoucherAdapter {
        return VoucherAdapter(
            context,
            dateUtil
        )
    }
}
