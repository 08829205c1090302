/*
 * Shows the outcome of a payment. SuccessScreen gets its view model from Koin, starts collecting
 * the view model's effects, asks it for the transaction, and then draws whichever state the view
 * model emits. Once a transaction arrives, TransactionInfoBody stacks a status header, the payment
 * method, the optional address and an amount summary above a back-to-shopping button. Each helper
 * composable reads fields of the same Transaction. The only remembered value is the card brand
 * lookup in Amount.
 */
package tech.zendania.success.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.CheckCircle
import androidx.compose.material.icons.twotone.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import tech.zendania.components.ui.Error
import tech.zendania.components.ui.H4Text
import tech.zendania.components.ui.H5Text
import tech.zendania.components.ui.Loading
import tech.zendania.components.ui.OneLineAddressUI
import tech.zendania.components.ui.PaymentMethod
import tech.zendania.components.ui.R
import tech.zendania.components.ui.ScrollableTopLevelColumn
import tech.zendania.components.ui.model.CardBrand
import tech.zendania.components.ui.model.icon
import tech.zendania.components.ui.theme.PaymentsTheme
import tech.zendania.components.ui.theme.composeColors
import tech.zendania.components.ui.theme.paymentsColors
import tech.zendania.components.ui.theme.success
import tech.zendania.core.domain.transaction.model.Transaction
import tech.zendania.core.domain.transaction.usecase.isSucceeded
import tech.zendania.success.presentation.SuccessActions
import tech.zendania.success.presentation.SuccessState
import tech.zendania.success.presentation.SuccessViewModel

@Composable
fun SuccessScreen(
    onPaymentFailure: (e: Throwable) -> Unit,
    onPaymentSuccess: () -> Unit,
    onBackToShopping: () -> Unit
) {
    // The three callbacks are not used directly for rendering: failure and success go to the
    // effect collector, and back-to-shopping goes down to the button.
    val viewModel: SuccessViewModel = koinViewModel()
    // Keying on viewModel means the block runs once for each view model instance, not on every
    // recomposition, so the transaction request is dispatched once.
    LaunchedEffect(viewModel) {
        // launch runs the collection in a child coroutine, so the dispatch on the next line is
        // reached without waiting for collectSuccessEffects to return. Both are cancelled when
        // this effect leaves composition.
        launch { collectSuccessEffects(viewModel, onPaymentFailure, onPaymentSuccess) }
        viewModel.dispatch(SuccessActions.GetTransactionInfo)
    }
    // Idle is the value shown until the flow first emits, and its branch below draws nothing, so
    // the first frame is an empty background.
    val state by viewModel.observeState().collectAsState(SuccessState.Idle)
    Box(modifier = Modifier
        .fillMaxWidth()
        .background(MaterialTheme.colors.background), contentAlignment = Alignment.TopStart) {
        // state is a delegated property, so it is copied into a local val to let the is-checks
        // smart cast it to each subtype.
        when (val consumedState = state) {
            is SuccessState.TransactionInfo -> {
                TransactionInfoBody(consumedState.transaction, onBackToShopping)
            }
            SuccessState.Loading -> {
                Loading()
            }
            is SuccessState.Error -> {
                // If the exception is null, or has no message, Error receives null.
                Error(consumedState.exception?.message)
            }
            SuccessState.Idle -> {}
        }
    }
}

/**
 * Lays out the finished transaction in a fixed order, with 16 dp gaps between sections and an 8 dp
 * gap before the button.
 */
@Composable
fun TransactionInfoBody(transaction: Transaction, onBackToShopping: () -> Unit) {
    ScrollableTopLevelColumn(modifier = Modifier.fillMaxWidth()) {
        // Success or failure comes only from isSucceeded. The payment and amount sections below
        // render the same either way.
        Status(transaction.isSucceeded())
        Spacer(modifier = Modifier.height(16.dp))
        UsedPayment(transaction)
        Spacer(modifier = Modifier.height(16.dp))
        Address(transaction)
        Spacer(modifier = Modifier.height(16.dp))
        Amount(transaction)
        Spacer(modifier = Modifier.height(8.dp))
        Button(
            onClick = onBackToShopping,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            colors = PaymentsTheme.primaryButtonStyle.composeColors
        ) {
            Text(text = stringResource(R.string.button_back_shooping))
        }
    }
}

/**
 * Draws a 100 dp icon with a heading centered under it, using green-success or error styling.
 */
@Composable
fun Status(isSucceeded: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    ) {
        Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.Start) {
            // The Triple is destructured so that each branch picks the icon, tint and label
            // together, and they cannot mismatch.
            val (icon, iconColor, text) = if (isSucceeded) {
                Triple(
                    Icons.TwoTone.CheckCircle,
                    MaterialTheme.colors.success,
                    stringResource(id = R.string.payment_success)
                )
            } else {
                Triple(
                    Icons.TwoTone.Close,
                    MaterialTheme.colors.error,
                    stringResource(id = R.string.payment_failed)
                )
            }
            Icon(
                icon,
                contentDescription = "",
                modifier = Modifier
                    .size(100.dp)
                    .align(Alignment.CenterHorizontally), tint = iconColor
            )
            Spacer(modifier = Modifier.height(6.dp))
            H4Text(
                text,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
        }
    }
}

/**
 * A null paymentBrand becomes an empty string, and the holder name is the first and last name
 * joined by one space.
 */
@Composable
fun UsedPayment(transaction: Transaction) {
    PaymentMethod(
        image = "",
        brand = transaction.paymentBrand ?: "",
        last4Digit = transaction.cardLast4Digits,
        cardHolder = "${transaction.clientFirstName} ${transaction.clientLastName}"
    )
}

/**
 * When addressDetails is null nothing is drawn here, but the spacers around this call in
 * TransactionInfoBody still take up space.
 */
@Composable
fun Address(transaction: Transaction){
    transaction.addressDetails?.let {
        OneLineAddressUI(shippingAddressDetails = it)
    }
}

/**
 * Builds the summary card: the brand icon with the masked card number, then rows for the order
 * amount, VAT and the total.
 */
@Composable
fun Amount(transaction: Transaction) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = MaterialTheme.shapes.medium,
        elevation = 0.dp
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)) {
            Text(
                text = stringResource(R.string.summary),
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.h4
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Match the payment brand against the known brand codes, falling back to Unknown
                val brand = remember {
                    // remember has no key, so the brand is worked out on first composition and
                    // kept even if Amount is later recomposed with a different transaction.
                    transaction.paymentBrand?.let {
                        // The blank check matters because contains("") is true for every string.
                        // Without it, a blank brand would match the first entry of orderedBrands.
                        if (it.isNotBlank()) {
                            // Matching is a case-insensitive substring test of the payment brand
                            // inside each code, and the first hit in list order wins. For example,
                            // a brand of "ca" would pick the earliest code containing "CA", "ca"
                            // or "Ca".
                            CardBrand.orderedBrands.firstOrNull { brand ->
                                brand.code.contains(
                                    it, true
                                )
                            } ?: CardBrand.Unknown
                        } else {
                            CardBrand.Unknown
                        }
                    } ?: CardBrand.Unknown
                }
                // The icon comes from the resolved CardBrand, so an unmatched brand shows the
                // Unknown icon.
                Image(
                    painterResource(brand.icon()), contentDescription = "",
                    modifier = Modifier.align(Alignment.CenterVertically)
                )
                Spacer(modifier = Modifier.width(8.dp))

                // Only the last four digits are shown, after a fixed run of four asterisks.
                Text(
                    "**** ${transaction.cardLast4Digits}",
                    color = MaterialTheme.paymentsColors.onComponent,
                    style = MaterialTheme.typography.h6
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // SpaceBetween pushes the label to the left edge and the value to the right edge. The
            // next two rows use the same layout.
            Row(
                modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    stringResource(R.string.my_order),
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.h6
                )
                Text(
                    transaction.amount.toString(),
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.h6
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    stringResource(R.string.vat),
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.h6
                )
                Text(
                    transaction.taxes,
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.h6
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The total row uses H5Text instead of the h6 style, so it stands out from the
                // rows above.
                H5Text(
                    stringResource(R.string.total_amount),
                )
                H5Text(
                    transaction.totalAmount,
                )
            }
        }
    }
}

@Preview(name = "Transaction Status")
@Composable
fun TransactionStatusPreview() {
    PaymentsTheme {

    }
}
