/*
 * Suspends while routing each view-model side effect to the payment callbacks, until the flow ends
 * or the coroutine is cancelled.
 */
package tech.zendania.success.ui

import tech.zendania.success.presentation.SuccessViewModel

internal suspend fun collectSuccessEffects(
    viewModel: SuccessViewModel,
    onPaymentFailure: (Throwable) -> Unit,
    onPaymentSuccess: () -> Unit,
) {
    viewModel.observeSideEffect().collect(
        SuccessEffectCollector(onPaymentFailure, onPaymentSuccess),
    )
}
