package tech.zendania.success.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import tech.zendania.components.ui.PaymentScreen

/**
 * Registers the success screen in the navigation graph
 *
 * This is acting as an isolated screen with a route that the host can navigate to.
 * It can be used in the host's navigation graph
 */
fun NavGraphBuilder.successNavigation(
    onPaymentFailure: (Throwable) -> Unit,
    onBackToShopping: () -> Unit,
) {
    composable(PaymentScreen.Success.route) {
        // Success effects are dropped here, so from this screen the host hears only about failures
        // and the back-to-shopping action.
        SuccessScreen(
            onPaymentFailure = onPaymentFailure,
            onPaymentSuccess = {},
            onBackToShopping = onBackToShopping,
        )
    }
}
