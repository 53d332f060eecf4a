package com.android.billingclient.api

import android.app.Activity
import android.app.Application
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingClientTest {

    @Test
    fun answersUnpaid() {
        val updates = mutableListOf<Pair<Int, List<Purchase>?>>()
        val client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .setListener { result, purchases -> updates += result.responseCode to purchases }
            .build()
        var setup = -99
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) { setup = billingResult.responseCode }
            override fun onBillingServiceDisconnected() {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BillingClient.BillingResponseCode.OK, setup)

        val purchases = runBlocking {
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build())
        }
        assertEquals(BillingClient.BillingResponseCode.OK, purchases.billingResult.responseCode)
        assertTrue(purchases.purchasesList.isEmpty())

        val product = QueryProductDetailsParams.Product.newBuilder().setProductId("abo").setProductType(BillingClient.ProductType.SUBS).build()
        val details = runBlocking { client.queryProductDetails(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) }
        assertEquals(emptyList<ProductDetails>(), details.productDetailsList)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().build())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, updates.single().first)
        assertNull(updates.single().second)
    }
}
