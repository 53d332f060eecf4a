package purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.whitelabel.R
import product.PaymentProduct

/** The paywall's product rows: its text, what it buys (mutation name or issue date for a single issue) and a buy button. */
class PaymentProductAdapter(
    private val products: List<PaymentProduct>,
    private val showMutationName: Boolean
) : RecyclerView.Adapter<PaymentProductAdapter.Holder>() {

    private var onProductClick: (PaymentProduct) -> Unit = {}

    fun setOnProductClickListener(listener: (PaymentProduct) -> Unit) {
        onProductClick = listener
    }

    override fun getItemCount(): Int = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_payment_product, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val product = products[position]
        holder.title.text = product.description ?: product.productId
        // A single issue names what it buys: the mutation or the issue's date.
        val subtitle = if (showMutationName) product.mutationName else product.issueDate
        holder.subtitle.text = subtitle.orEmpty()
        holder.subtitle.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.buy.setOnClickListener { onProductClick(product) }
    }

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.payment_product_title)
        val subtitle: TextView = v.findViewById(R.id.payment_product_subtitle)
        val buy: Button = v.findViewById(R.id.payment_product_buy)
    }
}
