/*
 * Runs the example host as one Robolectric test, feeding it a transaction from a JSON file. It
 * then reports the screen's texts, the host's log lines and a PNG of the window. readTransaction
 * also gives the other tests their sample.
 */
package tech.zendania.example

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import tech.zendania.core.domain.transaction.model.AddressDetails
import tech.zendania.core.domain.transaction.model.Transaction
import tech.zendania.stubs.PaymentGatewayStandIn
import java.io.File

/**
 * Starts the example host app under Robolectric (the README's start command): records in the gateway's
 * stand-in the transaction of the JSON file that -Dtransaction names, then prints what the screen shows
 * and what the host heard, and writes target/host-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleHostLauncher {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun start() {
        // Without the property, recorded stays null, the fetch throws and the screen shows its
        // error.
        PaymentGatewayStandIn.recorded = System.getProperty("transaction")?.let { readTransaction(File(it)) }
        ActivityScenario.launch(HostActivity::class.java).onActivity { activity ->
            rule.waitForIdle()
            // Prints every node that carries text; several texts of one node are joined by commas.
            rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
                .forEach { println("screen: " + it.config[SemanticsProperties.Text].joinToString()) }
            ShadowLog.getLogsForTag(HostActivity.TAG).forEach { println("host: " + it.msg) }
            // The path is relative to the working directory, and opening fails unless the target
            // folder exists.
            File("target/host-screen.png").outputStream().use {
                drawScreen(activity).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
    }
}

/** Draws the activity's window as it shows (onRoot().captureToImage() times out under Robolectric). */
fun drawScreen(activity: Activity): Bitmap {
    val view = activity.window.decorView
    // Needs a laid-out view, because a zero width or height makes createBitmap throw; so it runs
    // after waitForIdle.
    return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}

/** Reads a transaction from a JSON file with the fields that the README shows. */
fun readTransaction(file: File): Transaction = with(JSONObject(file.readText())) {
    // getString throws JSONException on a missing key, so only paymentBrand and addressDetails may
    // be left out, and they become null. amount is parsed from a string to BigDecimal, so 42.00
    // keeps its two decimals.
    Transaction(
        status = getString("status"),
        amount = getString("amount").toBigDecimal(),
        taxes = getString("taxes"),
        totalAmount = getString("totalAmount"),
        paymentBrand = optString("paymentBrand", null),
        cardLast4Digits = getString("cardLast4Digits"),
        clientFirstName = getString("clientFirstName"),
        clientLastName = getString("clientLastName"),
        addressDetails = optJSONObject("addressDetails")?.run {
            AddressDetails(getString("street"), getString("city"), getString("postalCode"), getString("country"))
        },
    )
}
