/*
 * Starts Koin with the core and success modules if it isn't running, then shows the success screen
 * as the start destination of a one-screen navigation graph. Both callbacks only write to the log
 * under TAG, and back-to-shopping also finishes the activity. HostActivityTest matches these log
 * texts exactly, so changing them breaks those tests.
 */
package tech.zendania.example

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import tech.zendania.components.ui.PaymentScreen
import tech.zendania.components.ui.theme.PaymentsTheme
import tech.zendania.core.CoreDI
import tech.zendania.success.presentation.SuccessPresentationDI
import tech.zendania.success.ui.successNavigation

/** Example host app: starts Koin with the SDK's modules and shows the success screen in its graph. */
class HostActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Koin is process-wide, and onCreate runs again for a recreated or second activity.
        // startKoin throws when Koin is already running, so it is started only when none is.
        if (GlobalContext.getOrNull() == null) {
            startKoin {
                androidContext(applicationContext)
                modules(CoreDI.module, SuccessPresentationDI.module)
            }
        }
        setContent {
            PaymentsTheme {
                NavHost(rememberNavController(), startDestination = PaymentScreen.Success.route) {
                    successNavigation(
                        onPaymentFailure = { Log.i(TAG, "onPaymentFailure: ${it.message}") },
                        onBackToShopping = {
                            Log.i(TAG, "onBackToShopping")
                            finish()
                        },
                    )
                }
            }
        }
    }

    companion object {
        const val TAG = "HostActivity"
    }
}
