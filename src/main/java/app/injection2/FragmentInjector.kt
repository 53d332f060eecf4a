package app.injection2

import at.apa.pdfwlclient.ui.privacy.PrivacyFragment

/** Injector of one fragment (BaseFragment.component). Grows an inject method per fragment in the build. */
interface FragmentInjector {
    fun inject(fragment: PrivacyFragment)
}
