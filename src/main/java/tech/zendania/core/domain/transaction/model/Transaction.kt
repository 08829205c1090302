package tech.zendania.core.domain.transaction.model

import java.math.BigDecimal

/** A payment transaction as the payment gateway reports it; [status] tells whether it succeeded. */
data class Transaction(
    val status: String,
    val amount: BigDecimal,
    val taxes: String,
    val totalAmount: String,
    val paymentBrand: String?,
    val cardLast4Digits: String,
    val clientFirstName: String,
    val clientLastName: String,
    val addressDetails: AddressDetails?,
)

/** The shipping address of a transaction. */
data class AddressDetails(
    val street: String,
    val city: String,
    val postalCode: String,
    val country: String,
)
