/*
 * Forwards a status request to the gateway unchanged, exceptions included. Success is read from
 * the status string.
 */
package tech.zendania.core.domain.transaction.usecase

import tech.zendania.core.domain.transaction.model.Transaction

/** The payment gateway's side of a transaction. */
interface TransactionGateway {
    suspend fun fetchTransactionStatus(): Transaction
}

/** Asks the payment gateway for the status of the current transaction. */
class GetTransactionStatus(private val gateway: TransactionGateway) {
    suspend operator fun invoke(): Transaction = gateway.fetchTransactionStatus()
}

/**
 * Exact and case-sensitive, so a lower-case succeeded fails.
 */
fun Transaction.isSucceeded(): Boolean = status == "SUCCEEDED"
