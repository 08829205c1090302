/*
 * Tests SuccessViewModel directly. Each case records a transaction or none, dispatches one
 * GetTransactionInfo action, and reads the resulting state and the first side effect.
 */
package tech.zendania.success.presentation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import tech.zendania.core.domain.transaction.model.Transaction
import tech.zendania.core.domain.transaction.usecase.GetTransactionStatus
import tech.zendania.core.domain.user.UserRepository
import tech.zendania.example.readTransaction
import tech.zendania.stubs.PaymentGatewayStandIn
import java.io.File

@OptIn(ExperimentalCoroutinesApi::class)
class SuccessViewModelTest {
    private val sample = readTransaction(File("stubs/transaction.json"))

    /**
     * With an unconfined Main dispatcher, viewModelScope runs the pipeline eagerly inside
     * dispatch, so the state can be read right after it without waiting.
     */
    @Before fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After fun tearDown() {
        Dispatchers.resetMain()
        // recorded lives in an object shared by all tests, so it is reset after each one.
        PaymentGatewayStandIn.recorded = null
    }

    private suspend fun fetch(recorded: Transaction?): Pair<SuccessState, SuccessSideEffects> {
        PaymentGatewayStandIn.recorded = recorded
        val userRepository = object : UserRepository {
            // A no-op, so clearing saved user data touches no preferences here.
            override fun clearAllUserPrefs() = Unit
        }
        val viewModel = SuccessViewModel(GetTransactionStatus(PaymentGatewayStandIn), userRepository)
        viewModel.dispatch(SuccessActions.GetTransactionInfo)
        // first() takes the effect already buffered in the channel.
        return viewModel.observeState().value to viewModel.observeSideEffect().first()
    }

    @Test fun succeededTransactionGivesInfoAndSuccess() = runTest {
        val (state, effect) = fetch(sample)
        assertEquals(SuccessState.TransactionInfo(sample), state)
        assertSame(SuccessSideEffects.Success, effect)
    }

    @Test fun transactionThatDidNotSucceedGivesInfoAndFailed() = runTest {
        val failed = sample.copy(status = "FAILED")
        val (state, effect) = fetch(failed)
        assertEquals(SuccessState.TransactionInfo(failed), state)
        // The gateway returns normally here, so this throwable comes from the failed status, not
        // from a gateway exception.
        assertEquals("Payment transaction failed", (effect as SuccessSideEffects.Failed).throwable.message)
    }

    @Test fun failedFetchGivesErrorAndFailedWithTheSameThrowable() = runTest {
        val (state, effect) = fetch(null)
        val error = (state as SuccessState.Error).exception
        assertEquals("No transaction recorded in the payment gateway stand-in", error?.message)
        // The state and the effect must carry the very same exception the gateway threw.
        assertSame(error, (effect as SuccessSideEffects.Failed).throwable)
    }
}
