/*
 * Small Compose pieces for the payment screens: heading texts, a scrolling column, full-screen
 * loading and error boxes, and the card and address rows. Their colours come from MaterialTheme
 * and paymentsColors, so they follow the theme that wraps them.
 */
package tech.zendania.components.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.zendania.components.ui.theme.paymentsColors
import tech.zendania.core.domain.transaction.model.AddressDetails

@Composable
fun H4Text(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier, color = MaterialTheme.colors.onSurface, style = MaterialTheme.typography.h4)
}

@Composable
fun H5Text(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier, color = MaterialTheme.colors.onSurface, style = MaterialTheme.typography.h5)
}

@Composable
fun ScrollableTopLevelColumn(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Children get unbounded height, so a LazyColumn or another vertical scroller inside can't be
    // measured. Content below the window is reached by scrolling.
    Column(modifier.verticalScroll(rememberScrollState()), content = content)
}

@Composable
fun Loading() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/** Shows [message], or a default text when there is none. */
@Composable
fun Error(message: String?) {
    Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
        Text(message ?: "Something went wrong", color = MaterialTheme.colors.error)
    }
}

/**
 * The card a payment was made with: brand, masked number and holder. [image] is the brand logo's
 * address; with no image loader in the SDK, only the brand's name shows.
 */
@Composable
fun PaymentMethod(image: String, brand: String, last4Digit: String, cardHolder: String) {
    Column(Modifier.padding(horizontal = 16.dp)) {
        Text(brand, color = MaterialTheme.paymentsColors.onComponent, style = MaterialTheme.typography.subtitle1)
        // Only the digits given are shown, after a fixed mask: 4242 reads **** 4242.
        Text("**** $last4Digit", color = MaterialTheme.paymentsColors.onComponent)
        Text(cardHolder, color = MaterialTheme.colors.onSurface)
    }
}

/** The address's parts on one line. */
@Composable
fun OneLineAddressUI(shippingAddressDetails: AddressDetails) {
    with(shippingAddressDetails) {
        Text(
            listOf(street, postalCode, city, country).filter { it.isNotBlank() }.joinToString(", "),
            Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colors.onSurface,
            maxLines = 1
        )
    }
}
