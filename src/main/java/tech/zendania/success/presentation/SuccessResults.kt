/*
 * Sealed results covering three cases: work in progress, a loaded Transaction, or a failure
 * carrying its Throwable; a when over them can be exhaustive.
 */
package tech.zendania.success.presentation

import tech.zendania.core.common.Result
import tech.zendania.core.domain.transaction.model.Transaction

internal sealed class SuccessResults : Result {
    object InFlight : SuccessResults()

    data class TransactionInfo(val transaction: Transaction) : SuccessResults()

    data class Error(val error: Throwable) : SuccessResults()
}
