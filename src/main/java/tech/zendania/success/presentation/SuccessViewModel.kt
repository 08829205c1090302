/*
 * Drives the success screen for a payment: the single GetTransactionInfo action fetches the
 * transaction status, clears stored user preferences and emits the transaction as a result. Each
 * result is then folded into a SuccessState through plus and mapped to a side effect through
 * effect, where a fetched transaction counts as success only if isSucceeded holds.
 */
package tech.zendania.success.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import tech.zendania.core.common.ViewModel
import tech.zendania.core.domain.transaction.usecase.GetTransactionStatus
import tech.zendania.core.domain.transaction.usecase.isSucceeded
import tech.zendania.core.domain.user.UserRepository

internal class SuccessViewModel(
    private val getTransactionStatus: GetTransactionStatus,
    private val userRepository: UserRepository
) : ViewModel<SuccessActions, SuccessResults, SuccessState, SuccessSideEffects>(
    SuccessState.Idle
) {
    override suspend fun SuccessActions.process(): Flow<SuccessResults> {
        return when (this) {
            SuccessActions.GetTransactionInfo -> {
                flow {
                    // Status is fetched before preferences are cleared, so if the fetch throws,
                    // the catch below emits Error and stored user data stays in place.
                    val transaction = getTransactionStatus()
                    /** Saved user information is cleared once the transaction status is fetched */
                    userRepository.clearAllUserPrefs()
                    emit(SuccessResults.TransactionInfo(transaction))
                }.filterIsInstance<SuccessResults>().catch { e ->
                    e.printStackTrace()
                    emit(SuccessResults.Error(e))
                }
            }
        }
    }

    override fun SuccessState.plus(result: SuccessResults): SuccessState {
        return when (result) {
            is SuccessResults.Error -> SuccessState.Error(result.error)
            SuccessResults.InFlight -> SuccessState.Loading
            is SuccessResults.TransactionInfo -> SuccessState.TransactionInfo(result.transaction)
        }
    }

    /**
     * Nothing is emitted on start, so no InFlight result comes from this class's own flows.
     */
    override suspend fun FlowCollector<SuccessResults>.emitOnStart() = Unit

    override fun SuccessResults.effect(): SuccessSideEffects {
        return when (this) {
            SuccessResults.InFlight -> SuccessSideEffects.Idle
            is SuccessResults.Error -> SuccessSideEffects.Failed(error)
            is SuccessResults.TransactionInfo -> {
                if (this.transaction.isSucceeded()) {
                    SuccessSideEffects.Success
                } else {
                    // A fetched but unsuccessful transaction still becomes TransactionInfo state;
                    // only the side effect reports the failure.
                    SuccessSideEffects.Failed(Exception("Payment transaction failed"))
                }
            }
        }
    }
}
