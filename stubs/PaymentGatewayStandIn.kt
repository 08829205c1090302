// Stand-in for the payment gateway, a server that can't be had here: it answers with the transaction
// that a run has recorded in it.
package tech.zendania.stubs

import tech.zendania.core.domain.transaction.model.Transaction
import tech.zendania.core.domain.transaction.usecase.TransactionGateway

object PaymentGatewayStandIn : TransactionGateway {

    @Volatile
    var recorded: Transaction? = null

    override suspend fun fetchTransactionStatus(): Transaction =
        recorded ?: throw IllegalStateException("No transaction recorded in the payment gateway stand-in")
}
