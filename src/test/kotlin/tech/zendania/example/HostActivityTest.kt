/*
 * Drives the real HostActivity under Robolectric for each gateway outcome. Each test sets
 * PaymentGatewayStandIn.recorded before launch, then checks the shown texts, the saved user
 * preferences, the host's log lines and drawn pixels. Koin and recorded are process-wide, so
 * tearDown resets both after every test.
 */
package tech.zendania.example

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import tech.zendania.core.CoreDI
import tech.zendania.core.data.user.SharedPreferencesUserRepository
import tech.zendania.core.domain.transaction.model.Transaction
import tech.zendania.stubs.PaymentGatewayStandIn
import tech.zendania.success.presentation.SuccessPresentationDI
import tech.zendania.success.ui.SuccessScreen
import java.io.File

/** The success feature as the example host app joins it: Koin, NavHost, screen and callbacks. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostActivityTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val sample = readTransaction(File("stubs/transaction.json"))
    /**
     * Saved with commit before launch. JUnit makes a new instance per test, so every test starts
     * with this key in the file the repository clears.
     */
    private val savedUser = getApplicationContext<Context>()
        .getSharedPreferences(SharedPreferencesUserRepository.PREFS_NAME, Context.MODE_PRIVATE)
        .apply { edit().putString("email", "ada@example.com").commit() }

    @After fun tearDown() {
        // HostActivity reuses a running Koin, and succeededTransactionCallsOnPaymentSuccess calls
        // startKoin itself, which throws if one is still running.
        stopKoin()
        PaymentGatewayStandIn.recorded = null
    }

    private fun launch(recorded: Transaction?): ActivityScenario<HostActivity> {
        PaymentGatewayStandIn.recorded = recorded
        return ActivityScenario.launch(HostActivity::class.java).also { rule.waitForIdle() }
    }

    private fun hostHeard() = ShadowLog.getLogsForTag(HostActivity.TAG).map { it.msg }

    @Test fun succeededTransactionShowsItsDetailsAndClearsSavedUser() {
        launch(sample)
        // The texts match stubs/transaction.json: 42.00 plus 8.82 VAT makes the 50.82 total.
        listOf(
            "Successful Payment", "visa", "Ada Lovelace", "12 Market Street, LS1 6DT, Leeds, UK",
            "My order", "42.00", "VAT", "8.82", "Total amount", "50.82",
        ).forEach { rule.onNodeWithText(it).assertExists() }
        rule.onAllNodesWithText("**** 4242").assertCountEquals(2)
        assertTrue(savedUser.all.isEmpty())
    }

    @Test fun transactionThatDidNotSucceedShowsFailureAndReachesHost() {
        // Any status other than SUCCEEDED counts as failure and reaches the host once, through
        // onPaymentFailure.
        launch(sample.copy(status = "FAILED"))
        rule.onNodeWithText("Payment Failed").assertExists()
        assertEquals(listOf("onPaymentFailure: Payment transaction failed"), hostHeard())
    }

    @Test fun failedFetchShowsErrorAndKeepsSavedUser() {
        // null makes fetchTransactionStatus throw; its message is shown and the saved user stays.
        launch(null)
        rule.onNodeWithText("No transaction recorded in the payment gateway stand-in").assertExists()
        assertEquals("ada@example.com", savedUser.getString("email", null))
    }

    @Test fun backToShoppingReachesHost() {
        val scenario = launch(sample)
        // The button is scrolled into view first, since the scrolling column may have it outside
        // the window.
        rule.onNodeWithText("Back to Shopping").performScrollTo().performClick()
        assertEquals(listOf("onBackToShopping"), hostHeard())
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test fun cardBrandIconMatchesCodeIgnoringCaseAndBlankIsUnknown() {
        // The sample's brand matches its code in another case, and a blank brand falls back to the
        // Unknown icon. Each case is told apart by one pixel's colour.
        assertEquals(0xFF1A1F71.toInt(), brandIconColour(sample))
        assertEquals(0xFF9E9E9E.toInt(), brandIconColour(sample.copy(paymentBrand = " ")))
    }

    private fun brandIconColour(transaction: Transaction): Int {
        var colour = 0
        // Each call launches its own activity and closes it. Koin started by the first launch
        // stays until tearDown, so the second launch reuses it.
        launch(transaction).onActivity { activity ->
            // The status icon comes first, then the brand's image.
            val icon = rule.onAllNodesWithContentDescription("")[1].fetchSemanticsNode().boundsInWindow.center
            // Pixels are only painted because of the native graphics mode.
            colour = drawScreen(activity).getPixel(icon.x.toInt(), icon.y.toInt())
        }.close()
        return colour
    }

    /**
     * Hosts SuccessScreen in a plain ComponentActivity, so Koin is started here as HostActivity
     * would start it, and onPaymentSuccess can be observed directly.
     */
    @Test fun succeededTransactionCallsOnPaymentSuccess() {
        PaymentGatewayStandIn.recorded = sample
        startKoin {
            androidContext(getApplicationContext())
            modules(CoreDI.module, SuccessPresentationDI.module)
        }
        var succeeded = false
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { SuccessScreen(onPaymentFailure = {}, onPaymentSuccess = { succeeded = true }, onBackToShopping = {}) }
        }
        rule.waitForIdle()
        assertTrue(succeeded)
    }
}
