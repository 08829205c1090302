/*
 * Koin module for the SDK core. The gateway and the user repository are shared singles, and each
 * request for GetTransactionStatus builds a new one around that same gateway.
 */
package tech.zendania.core

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import tech.zendania.core.data.user.SharedPreferencesUserRepository
import tech.zendania.core.domain.transaction.usecase.GetTransactionStatus
import tech.zendania.core.domain.transaction.usecase.TransactionGateway
import tech.zendania.core.domain.user.UserRepository
import tech.zendania.stubs.PaymentGatewayStandIn

object CoreDI {

    val module = module {
        // The payment gateway can't be had here: its stand-in (stubs/) answers in its place.
        single<TransactionGateway> { PaymentGatewayStandIn }
        factory { GetTransactionStatus(get()) }
        // androidContext() fails unless startKoin was given a context.
        single<UserRepository> { SharedPreferencesUserRepository(androidContext()) }
    }
}
