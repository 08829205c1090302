/*
 * Adapts the two payment callbacks into a flow collector, so collecting a side-effect flow calls
 * them directly.
 */
package tech.zendania.success.ui

import kotlinx.coroutines.flow.FlowCollector
import tech.zendania.success.presentation.SuccessSideEffects

/**
 * Forwards success side effects to the matching callback; idle effects are ignored.
 */
internal class SuccessEffectCollector(
    private val onPaymentFailure: (Throwable) -> Unit,
    private val onPaymentSuccess: () -> Unit,
) : FlowCollector<SuccessSideEffects> {

    /**
     * Callbacks run inside emit, so the next effect is not handled until the current callback
     * returns.
     */
    override suspend fun emit(effects: SuccessSideEffects) {
        when (effects) {
            is SuccessSideEffects.Failed -> onPaymentFailure(effects.throwable)
            SuccessSideEffects.Idle -> {}
            SuccessSideEffects.Success -> onPaymentSuccess()
        }
    }
}
