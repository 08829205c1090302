/*
 * Sealed one-off effects: Idle, Success, or Failed with its Throwable, so handlers can match every
 * case.
 */
package tech.zendania.success.presentation

import tech.zendania.core.common.Effect

internal sealed class SuccessSideEffects : Effect {
    object Idle : SuccessSideEffects()
    object Success : SuccessSideEffects()
    data class Failed(val throwable: Throwable) : SuccessSideEffects()
}
