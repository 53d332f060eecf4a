package app.injection2

import at.apa.pdfwlclient.ui.gridshelf.DatePickerBottomSheetFragment
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment

/** Injector of one bottom sheet; callers pass the target as inject(injectionTarget = this). Grows an inject method per dialog in the build. */
interface DialogInjector {
    fun inject(injectionTarget: IssueBottomSheetFragment)

    fun inject(injectionTarget: DatePickerBottomSheetFragment)
}
