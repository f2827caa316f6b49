package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.request.order.CreateOrderObject
import com.dralenix.android.app.eretail.model.request.order.CreateOrderRequestBody
import com.dralenix.android.app.eretail.model.request.order.Fulfillment
import com.dralenix.android.app.eretail.model.request.order.UpdateOrderItemObject
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.OrderPayment
import com.dralenix.android.app.eretail.model.response.order.OrderSummaryModule
import com.dralenix.android.app.eretail.model.response.order.recent.RecentOrder

/**
 * Every request runs inside dothing, which hands its block a token and an api key and returns the
 * parsed response as an ERetailResponse.
 */
abstract class ERetailCallerMaster(private val eretailRetrofit: ERetailPlatformRetrofit) {

    /**
     * One parser is shared by every call here and by subclasses.
     */
    protected val parser = FalconParser()

    // The retrofit calls take the two credentials handed to the dothing block in reverse order.
    suspend fun getInStoreOrderDetail(
        id: String
    ): ERetailResponse<InStoreOrderDetailsModule> = dothing("/inStoreOrders/*") { token, apiKey ->
        parser.parseInStoreOrderDetails(eretailRetrofit.getInStoreOrderDetails(apiKey, token, id))
    }

    suspend fun getOrderHistory(): ERetailResponse<Array<RecentOrder>> = dothing("/orders") { token, apiKey ->
        parser.parseOrderHistory(eretailRetrofit.getOrderHistory(apiKey, token))
    }

    suspend fun createOrder(
        body: CreateOrderObject
    ): ERetailResponse<OrderDetailsModule> = dothing("/orders") { token, apiKey ->
        parser.parseAsOrderDetailsModule(
            eretailRetrofit.createOrder(apiKey, token, CreateOrderRequestBody(body))
        )
    }

    suspend fun getOrderDetails(
        orderId: String
    ): ERetailResponse<OrderDetailsModule> = dothing("/orders/*") { token, apiKey ->
        parser.parseAsOrderDetailsModule(
            eretailRetrofit.getOrderDetails(apiKey, token, orderId)
        )
    }

    /**
     * Cancel and update both yield a String but through different parser methods, so the two are
     * not interchangeable.
     */
    suspend fun cancelOrder(
        orderId: String
    ): ERetailResponse<String> = dothing("/orders/*/cancel") { token, apiKey ->
        parser.parseAsString2(
            eretailRetrofit.cancelOrder(apiKey, token, orderId)
        )
    }

    suspend fun getOrderConfirmation(
        orderId: String
    ): ERetailResponse<OrderSummaryModule> = dothing("/orders/*/confirmation") { token, apiKey ->
        parser.parseOrderConfirmation(
            eretailRetrofit.getOrderConfirmation(apiKey, token, orderId)
        )
    }

    suspend fun previewOrderTotal(
        orderId: String,
        products: Array<UpdateOrderItemObject>
    ): ERetailResponse<Int> = dothing("/orders/*/previewTotal") { token, apiKey ->
        parser.parseOrderPreviewTotal(
            eretailRetrofit.previewOrderTotal(
                apiKey, token, orderId, previewOrderData = PreviewOrderData(products)
            )
        )
    }

    suspend fun updateOrderFulfillment(orderId: String,
                                       fulfillment: Fulfillment,
                                       additions: Array<UpdateOrderItemObject>,
                                       updates: Array<UpdateOrderItemObject>,
                                       tip: Int? = null,
                                       payment: OrderPayment? = null,
                                       promoCodes: List<String>? = null
    ): ERetailResponse<String> = dothing("/orders/*") { token, apiKey ->
        parser.parseAsString3(
            eretailRetrofit.updateOrderByIdFulfillment(
                apiKey, token, orderId, CreateOrderFullfilement(
                    fulfillment, additions, updates, tip, payment, promoCodes
                )
            )
        )
    }

}
