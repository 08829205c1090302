/*
 * Card brands with their gateway codes and drawable icons. Unknown is the fallback, left out of
 * orderedBrands so it is never matched itself.
 */
package tech.zendania.components.ui.model

import androidx.annotation.DrawableRes
import tech.zendania.components.ui.R

/** Card brands by the upper-case code that the payment gateway names them with. */
enum class CardBrand(val code: String) {
    Visa("VISA"),
    Mastercard("MASTERCARD"),
    Amex("AMEX"),
    Unknown("UNKNOWN");

    companion object {
        /** The brands that a payment brand is matched against, first match first. */
        val orderedBrands = listOf(Visa, Mastercard, Amex)
    }
}

@DrawableRes
fun CardBrand.icon(): Int = when (this) {
    CardBrand.Visa -> R.drawable.ic_card_visa
    CardBrand.Mastercard -> R.drawable.ic_card_mastercard
    CardBrand.Amex -> R.drawable.ic_card_amex
    CardBrand.Unknown -> R.drawable.ic_card_unknown
}
