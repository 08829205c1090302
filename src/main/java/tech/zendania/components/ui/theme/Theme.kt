/*
 * Builds the SDK theme: Material theming plus a composition local for extra colours, a fixed
 * primary button style and a success colour. PaymentsTheme provides the same defaults the local
 * falls back to, so paymentsColors reads the same inside or outside it.
 */
package tech.zendania.components.ui.theme

import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** Colours of the SDK's own that Material's palette has no place for. */
data class PaymentsColors(val onComponent: Color)

data class ButtonStyle(val background: Color, val content: Color)

private val DefaultPaymentsColors = PaymentsColors(onComponent = Color(0xFF37474F))

private val LocalPaymentsColors = staticCompositionLocalOf { DefaultPaymentsColors }

/** A Material theme that also provides the payments colours. */
@Composable
fun PaymentsTheme(content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalPaymentsColors provides DefaultPaymentsColors) {
        MaterialTheme(content = content)
    }
}

object PaymentsTheme {
    val primaryButtonStyle = ButtonStyle(background = Color(0xFF1565C0), content = Color.White)
}

val ButtonStyle.composeColors: ButtonColors
    /**
     * Composable because ButtonDefaults.buttonColors is; disabled colours keep Material's
     * defaults.
     */
    @Composable get() = ButtonDefaults.buttonColors(backgroundColor = background, contentColor = content)

val MaterialTheme.paymentsColors: PaymentsColors
    @Composable get() = LocalPaymentsColors.current

val Colors.success: Color
    get() = Color(0xFF2E7D32)
