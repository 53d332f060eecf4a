/*
 * Shows a list of vouchers in a RecyclerView, one row per voucher with its name, code and an
 * optional validity line. The caller supplies the row layout through setLayoutResId and the data
 * through setVouchers. The layout must be set before any view holder is created, because
 * onCreateViewHolder inflates whatever id is stored. setVouchers only swaps the backing list, so
 * getItemCount and binding read the new list from then on.
 */
package app.voucher

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.support.DateUtil
import at.apa.pdfwlclient.data.model.api.Voucher
import at.apa.pdfwlclient.whitelabel.R

class VoucherAdapter(private val context: Context, private val dateUtil: DateUtil) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var aboCodeList: List<Voucher> = emptyList()
    /**
     * Stays -1 until setLayoutResId is called, and onCreateViewHolder inflates this id as is.
     */
    private var layoutResId = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoucherViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        return VoucherViewHolder(itemView)
    }

    fun setVouchers(aboCodeList: List<Voucher>) {
        this.aboCodeList = aboCodeList
    }

    fun setLayoutResId(layoutResId: Int) {
        this.layoutResId = layoutResId
    }

    override fun getItemCount(): Int {
        return aboCodeList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindVoucher(holder as VoucherViewHolder, position)
    }

    /**
     * Picks a format string by which issue dates are present. With both dates it fills two
     * placeholders, for example from and to. With only one date it uses the "from" or "till"
     * string with one placeholder. With neither date the text stays empty.
     */
    fun bindVoucher(holder: VoucherViewHolder, position: Int) {
        val voucher = aboCodeList[position]
        holder.nameView.text = voucher.name
        holder.codeView.text = voucher.code

        val validThrough: String
        if (voucher.issuesFrom != null && voucher.issuesTo != null) {
            val subscriptionPeriod = context.getString(R.string.abocode_validthrough_all)
            validThrough = String.format(subscriptionPeriod,
                    dateUtil.formatMpsDateWithoutWeekDay(voucher.issuesFrom!!),
                    dateUtil.formatMpsDateWithoutWeekDay(voucher.issuesTo!!))
        } else if (voucher.issuesFrom != null) {
            val subscriptionPeriod = context.getString(R.string.abocode_validthrough_from)
            validThrough = String.format(subscriptionPeriod,
                    dateUtil.formatMpsDateWithoutWeekDay(voucher.issuesFrom!!))
        } else if (voucher.issuesTo != null) {
            val subscriptionPeriod = context.getString(R.string.abocode_validthrough_till)
            validThrough = String.format(subscriptionPeriod,
                    dateUtil.formatMpsDateWithoutWeekDay(voucher.issuesTo!!))
        } else {
            validThrough = ""
        }

        // An empty text means the voucher has no dates, so the row is hidden and the text is left
        // unset.
        if (validThrough.isEmpty()) {
            holder.validView.visibility = View.GONE
            return
        }
        // Recycled holders may have been hidden for a voucher without validity dates
        holder.validView.visibility = View.VISIBLE
        holder.validView.text = validThrough
    }

    /**
     * Looks up the three text views once per inflated row so binding does not search the view tree
     * again.
     */
    class VoucherViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = v.findViewById(R.id.tv_abocode_name)
        val codeView: TextView = v.findViewById(R.id.tv_abocode_code)
        val validView: TextView = v.findViewById(R.id.tv_abocode_valid)
    }
}
