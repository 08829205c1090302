/*
 * Registers SuccessViewModel with Koin as a factory, so each request builds a new instance.
 */
package tech.zendania.success.presentation

import org.koin.dsl.module

internal object SuccessPresentationDI {

    val module = module {
        // Both constructor arguments are resolved by Koin from other registered modules.
        factory { SuccessViewModel(get(), get()) }
    }
}
