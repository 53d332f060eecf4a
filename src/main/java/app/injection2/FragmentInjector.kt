package app.injection2

import at.apa.pdfwlclient.ui.gridshelf.GridShelfFragment
import at.apa.pdfwlclient.ui.main.calvitra.CalviTraFragment
import at.apa.pdfwlclient.ui.main.submutationsdialog.SubmutationsDialog
import at.apa.pdfwlclient.ui.privacy.PrivacyFragment
import at.apa.pdfwlclient.ui.abocode.AboCodeFragment
import at.apa.pdfwlclient.ui.regions.RegionsFragment
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthFragment
import at.apa.pdfwlclient.ui.authentification.nativeauth.LoginFragment

/** Injector of one fragment (BaseFragment.component). Grows an inject method per fragment in the build. */
interface FragmentInjector {
    fun inject(fragment: PrivacyFragment)

    fun inject(fragment: AboCodeFragment)

    fun inject(fragment: RegionsFragment)

    fun inject(dialog: SubmutationsDialog)

    fun inject(fragment: CalviTraFragment)

    fun inject(fragment: GridShelfFragment)

    fun inject(fragment: NativeAuthFragment)

    fun inject(fragment: LoginFragment)
}
