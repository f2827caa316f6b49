package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.request.account.AddPaymentBodyV3
import com.dralenix.android.app.eretail.model.request.account.AutoRenewRequestBody
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.model.response.subscriptions.SubscriptionModule

// Account-related requests: delivery addresses, memberships and payment methods.
abstract class ERetailCallerMaster(
    @JvmField internal val eretailRetrofit: ERetailPlatformRetrofit,
    protected val parser: FalconParser
) {

    /**
     * Every call hands the lambda's two values to the Retrofit method in swapped order, second
     * then first; a new endpoint must keep that order.
     */
    suspend fun getDeliveryAddresses(): ERetailResponse<Array<LocationAddress>> = dothing("/account/deliveryAddresses"){
        first, second -> parser.parseAccountAddressModules(eretailRetrofit.getDeliveryAddresses(second, first))
    }

    suspend fun addDeliveryAddress(address: LocationAddress): ERetailResponse<Array<LocationAddress>> = dothing("/account/deliveryAddresses"){
            first, second -> parser.parseAccountAddressModules(eretailRetrofit.addDeliveryAddress(second, first, address))
    }

    /**
     * The path given to dothing has * in place of the id, which goes only to the Retrofit call.
     * Add and delete are parsed as the full address array, the same as a fetch.
     */
    suspend fun deleteDeliveryAddress(id: String): ERetailResponse<Array<LocationAddress>> = dothing("/account/deliveryAddresses/*"){
            first, second -> parser.parseAccountAddressModules(eretailRetrofit.deleteDeliveryAddress(second, first, id))
    }

    suspend fun getAccountMemberships(): ERetailResponse<SubscriptionModule> = dothing("/account/membership"){
        first, second -> parser.parseGetAccountMemberships(eretailRetrofit.getMemberships(second, first))
    }

    /**
     * The reply is read only as a string through parseAsString2, not as a module.
     */
    suspend fun updateMembership(request: AutoRenewRequestBody): ERetailResponse<String> = dothing("/account/membership"){
        first, second -> parser.parseAsString2(eretailRetrofit.updateMembership(second, first, request))
    }

    suspend fun getPaymentMethods(): ERetailResponse<Array<PaymentInfo>> = dothing("/account/paymentMethod"){
            first, second -> parser.parseGetPaymentMethods(eretailRetrofit.getPaymentMethods(second, first))
    }

    suspend fun addPaymentMethod(body: AddPaymentBodyV3): ERetailResponse<PaymentInfo> = dothing("/account/paymentMethod"){
            first, second -> parser.parseAddPaymentMethod(eretailRetrofit.addPaymentMethod(second, first, body))
    }

    suspend fun removePaymentMethod(methodId: String): ERetailResponse<String> = dothing("/account/paymentMethod/*"){
            first, second -> parser.parseAsString2(eretailRetrofit.removePaymentMethod(second, first, methodId))
    }
}
