/*
 * Holds the one SDK screen route, which HostActivity uses as its start destination.
 */
package tech.zendania.components.ui

/** The SDK's screens, each under the route that a host's navigation graph names it by. */
sealed class PaymentScreen(val route: String) {
    object Success : PaymentScreen("payment/success")
}
