package app.stats.wrapper

import at.apa.external.statistic.shared.StatsEvent

/**
 * Wrapper data class for voucher code related statistics.
 */
data class StatsWrapperVoucherCode(override var statsEvent: StatsEvent, val voucherCode: String) : StatsWrapper()
