package tech.zendania.success.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import tech.zendania.components.ui.Error
import tech.zendania.components.ui.H4Text
import tech.zendania.components.ui.Loading
import tech.zendania.components.ui.OneLineAddressUI
import tech.zendania.components.ui.PaymentMethod
import tech.zendania.components.ui.ScrollableTopLevelColumn
import tech.zendania.components.ui.theme.PaymentsTheme
import tech.zendania.components.ui.theme.composeColors
import tech.zendania.components.ui.theme.success
import tech.zendania.success.presentation.SuccessActions
import tech.zendania.success.presentation.SuccessState
import tech.zendania.success.presentation.SuccessViewModel
import tech.zendania.transaction.domain.model.Transaction
import tech.zendania.transaction.domain.usecase.isSucceeded

@Composable
fun SuccessScreen(
    onPaymentFailure: (Throwable?) -> Unit,
    onPaymentSuccess: () -> Unit,
    onBackToShopping: () -> Unit
) {
    val viewModel: SuccessViewModel = koinViewModel()

    // Listen for the payment outcome, then request the transaction details.
    LaunchedEffect(viewModel) {
        // Run in a child coroutine so the dispatch below does not wait for the result handling to
        // return; the child is cancelled with the effect.
        launch {
            // Both callbacks are handed over as captured at first composition; later lambdas
            // passed to this screen are not picked up unless the view model changes.
            viewModel.handlePaymentResult(onPaymentFailure, onPaymentSuccess)
        }

        // Issued after the result handler has been launched, so it is already running when the
        // request is made.
        viewModel.dispatch(SuccessActions.GetTransactionInfo)
    }
    // Each new state emitted by the view model recomposes the box below.
    val state by viewModel.observeState().collectAsState()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colors.background)
    ) {
        // Bound to a local val because a delegated property cannot be smart-cast; this lets the
        // branches read exception and transaction.
        when (val currentState = state) {
            SuccessState.Loading -> Loading()
            // Idle renders nothing, leaving only the background box.
            SuccessState.Idle -> Unit
            is SuccessState.Error -> Error(message = currentState.exception?.message)
            is SuccessState.TransactionInfo -> TransactionInfoBody(currentState.transaction, onBackToShopping)
            else -> {}
        }
    }
}

@Composable
fun TransactionInfoBody(transaction: Transaction, onBackToShopping: () -> Unit) {
    ScrollableTopLevelColumn(modifier = Modifier.fillMaxSize()) {
        // The same body serves failed transactions; only the icon, tint and title change.
        Status(transaction.isSucceeded())
        Spacer(modifier = Modifier.height(16.dp))
        UsedPayment(transaction)
        Spacer(modifier = Modifier.height(16.dp))
        Address(transaction)
        Spacer(modifier = Modifier.height(16.dp))
        Amount(transaction)
        // The button is part of the scrolling column, so on short screens it may sit below the
        // fold.
        Button(
            onClick = onBackToShopping,
            modifier = Modifier
                .fillMaxWidth()
                .padding(all = 16.dp),
            colors = PaymentsTheme.primaryButtonStyle.composeColors,
            content = {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Text(text = stringResource(R.string.button_back_shooping))
                }
            }
        )
    }
}

@Composable
fun Status(isSucceeded: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
    ) {
        Column(modifier = Modifier.align(Alignment.Center)) {
            // Icon, tint and title are picked together, so a success icon never pairs with a
            // failure title.
            val (icon, iconTint, title) = if (isSucceeded) {
                Triple(
                    Icons.Outlined.CheckCircle,
                    MaterialTheme.colors.success,
                    stringResource(id = R.string.payment_success)
                )
            } else {
                Triple(
                    Icons.Outlined.Close,
                    MaterialTheme.colors.error,
                    stringResource(id = R.string.payment_failed)
                )
            }

            Icon(
                imageVector = icon,
                contentDescription = "",
                tint = iconTint,
                modifier = Modifier
                    .size(100.dp)
                    .align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(16.dp))

            H4Text(title, modifier = Modifier.align(Alignment.CenterHorizontally))
        }
    }
}

@Composable
fun UsedPayment(transaction: Transaction) {
    PaymentMethod(
        image = "",
        brand = transaction.paymentBrand ?: "",
        last4Digit = transaction.cardLast4Digits,
        cardHolder = "${transaction.clientFirstName} ${transaction.clientLastName}"
    )
}

@Composable
fun Address(transaction: Transaction){
    // With no address details the address section is left out, but the spacers around it still
    // apply.
    transaction.addressDetails?.let {
        OneLineAddressUI(shippingAddressDetails = it)
    }
}

@Composable
fun Amount(transaction: Transaction) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = MaterialTheme.shapes.medium,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),

            ) {
            Text(
                text = stringResource(R.string.summary),
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.caption
            )

            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = stringResource(tech.zendania.components.ui.R.string.my_order),
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.h6
                )

                // The amount is turned into text with toString, while taxes and totalAmount are
                // shown as given.
                Text(
                    text = transaction.amount.toString(),
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.h6
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = stringResource(tech.zendania.components.ui.R.string.vat),
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.h6
                )

                Text(
                    text = transaction.taxes,
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.h6
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The total row uses the heading style, so it stands out from the order and VAT
                // rows above it.
                H4Text(stringResource(tech.zendania.components.ui.R.string.total_amount))
                H4Text(transaction.totalAmount)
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
