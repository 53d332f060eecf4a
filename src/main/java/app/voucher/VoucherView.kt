package app.voucher

import android.content.Context
import at.apa.pdfwlclient.data.model.api.Voucher

/** The voucher screen as VoucherPresenter sees it (AboCodeFragment). */
interface VoucherView {
    fun getContext(): Context?

    fun onAboCodesLoaded(aboCodes: List<Voucher>)

    fun onSuccess(successMessage: String)

    fun onError(errorMessage: String)
}
