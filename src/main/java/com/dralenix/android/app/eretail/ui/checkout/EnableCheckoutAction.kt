/*
 * Runs fragment.enableCheckout() as the body of a coroutine. invoke builds a fresh instance
 * through create, bound to the given continuation, and runs invokeSuspend at once with a success
 * result. The body never suspends, so the coroutine finishes in that single call and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dralenix.android.app.eretail.ui.checkout

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class EnableCheckoutAction(
    private val fragment: CheckoutReviewFragment,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Rethrows any failure carried in the resumed result before the fragment is touched.
        result.getOrThrow()
        fragment.enableCheckout()
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val enableCheckoutAction = EnableCheckoutAction(fragment,
            completion as Continuation<Any?>
        )
        return enableCheckoutAction
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as EnableCheckoutAction).invokeSuspend(Result.success(Unit))
    }
}
