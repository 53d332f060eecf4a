package app.injection2

import at.apa.pdfwlclient.ui.gridshelf.DatePickerBottomSheetFragment
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.offline.OfflineInfoBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment

/** Injector of one bottom sheet; callers pass the target as inject(injectionTarget = this). Grows an inject method per dialog in the build. */
interface DialogInjector {
    fun inject(injectionTarget: IssueBottomSheetFragment)

    fun inject(injectionTarget: DatePickerBottomSheetFragment)

    fun inject(injectionTarget: OfflineInfoBottomSheetFragment)

    fun inject(injectionTarget: UserGuidanceBottomSheetFragment)
}
