package tech.zendania.success.ui

import tech.zendania.success.presentation.SuccessSideEffects
import tech.zendania.success.presentation.SuccessViewModel

// Collects the view model's side effects and forwards the payment outcome
// to the given callbacks; Idle is ignored.
internal suspend fun observeSideEffects(
    viewModel: SuccessViewModel,
    onPaymentSuccess: () -> Unit,
    onPaymentFailure: (Throwable) -> Unit,
) {
    // Suspends until the flow completes or the calling coroutine is cancelled; each emitted effect
    // triggers at most one callback.
    viewModel.observeSideEffect().collect { sideEffect ->
        when (sideEffect) {
            SuccessSideEffects.Success -> onPaymentSuccess()
            is SuccessSideEffects.Failed -> onPaymentFailure(sideEffect.throwable)
            SuccessSideEffects.Idle -> Unit
        }
    }
}
