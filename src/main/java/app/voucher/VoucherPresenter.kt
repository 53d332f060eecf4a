/*
 * Loads the device's vouchers and redeems voucher codes through DataManager, then passes the
 * results to the attached VoucherView. loadVoucherData skips a call while a previous load is still
 * running. A failed load is only logged. consumeVoucher records a stats event on success and moves
 * to the main dispatcher before calling the view. The view's context is needed to build the
 * success message.
 */
package app.voucher

import app.data.DataManager
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperVoucherCode
import app.support.DateUtil
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

class VoucherPresenter(private val dataManager: DataManager,
                       private val statsManager: StatsManager,
                       private val dateUtil: DateUtil) : BasePresenter<VoucherView>() {

    /**
     * While true, further loadVoucherData calls return at once without requesting anything.
     */
    private val isLoading = AtomicBoolean(false);

    suspend fun loadVoucherData() {
        if (isLoading.get()) {
            return
        }
        isLoading.set(true)
        try {
        when (val result = dataManager.getAllVouchersForDevice(false)) {
            is RemoteResult.Success -> {
                val voucher = result.value
                Timber.d("getVoucherData onComplete " + voucher);
                // Called in the caller's coroutine context, unlike consumeVoucher, which switches
                // to Main for its view callbacks.
                view?.onAboCodesLoaded(voucher)
                isLoading.set(false)
            }
            is RemoteResult.Failure -> {
                val e = result.exception()
                Timber.e(e, "getVoucherList " + e + ".message")
                isLoading.set(false)
            }
        }
        } finally {
            // Clears the flag even if the request throws, so later loads are not blocked for good.
            isLoading.set(false)
        }
    }

    suspend fun consumeVoucher(aboCode: String) {

        when (val result = dataManager.consumeVoucher(aboCode)) {
            is RemoteResult.Success -> {
                val voucher = result.value
                Timber.d("consumeVoucher: onCompleted aboCode: $aboCode")
                statsManager.logStatsWrapper(StatsWrapperVoucherCode(StatsEvent.AboCodeRedeem, aboCode))

                // View callbacks run on the main dispatcher. If the view or its context is null,
                // no success message is shown.
                withContext(Dispatchers.Main) {
                    view?.getContext()?.let {
                        view?.onSuccess(voucher.getVoucherSuccessMessage(it, dateUtil))
                    }
                }
            }
            is RemoteResult.Failure -> {
                val e = result.exception()
                // The user-facing text comes from the data manager's exception handler and is
                // passed to the view through onError.
                val errorMessage = dataManager.apaExceptionHandler.getErrorMessage(e as RetrofitException)
                withContext(Dispatchers.Main) {
                    view?.onError(errorMessage)
                    Timber.e(e, "consumeVoucher error: ")
                }
            }
        }
    }
}
