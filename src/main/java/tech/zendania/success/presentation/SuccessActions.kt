/*
 * Declares the actions for this presentation layer; GetTransactionInfo is the only one.
 */
package tech.zendania.success.presentation

import tech.zendania.core.common.Action

internal sealed class SuccessActions : Action {
    object GetTransactionInfo : SuccessActions()
}
