/*
 * Sealed screen states: Loading, Idle, Error, or a loaded Transaction, each an InfiniteState.
 */
package tech.zendania.success.presentation

import tech.zendania.core.common.InfiniteState
import tech.zendania.core.domain.transaction.model.Transaction

internal sealed class SuccessState : InfiniteState {
    object Loading : SuccessState()
    object Idle : SuccessState()

    /**
     * exception defaults to null, so an Error state can be built without any cause attached.
     */
    data class Error(val exception: Throwable? = null) : SuccessState()
    data class TransactionInfo(val transaction: Transaction) : SuccessState()
}
