/*
 * Base for MVI view models. dispatch queues actions, and one coroutine turns them into results,
 * folds each result into a StateFlow and sends one effect per result to a buffered channel.
 */
package tech.zendania.core.common

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * MVI base: each dispatched action is processed into results, in order; every result is folded
 * into the state with [plus] and turned into one effect with [effect]. What [emitOnStart] emits
 * comes before the results of any action.
 */
abstract class ViewModel<A : Action, R : Result, S : InfiniteState, E : Effect>(
    initialState: S
) : androidx.lifecycle.ViewModel() {

    private val state = MutableStateFlow(initialState)
    /**
     * Unlimited, so trySend does not fail for lack of room. Actions run one at a time in send
     * order, and each action's results flow to the end before the next action starts.
     */
    private val actions = Channel<A>(Channel.UNLIMITED)

    // Buffered, so an effect produced before the screen collects is kept, and each is received once.
    private val effects = Channel<E>(Channel.UNLIMITED)

    // Started by the first dispatch, not in the constructor, so emitOnStart runs on a fully built subclass.
    private val pipeline by lazy {
        // launch starts at once; the lazy only delays creating the job. start() in dispatch
        // therefore just forces that creation and does nothing on later calls.
        viewModelScope.launch {
            flow {
                emitOnStart()
                actions.consumeAsFlow().collect { action -> emitAll(action.process()) }
            }.collect { result ->
                state.value = state.value.plus(result)
                effects.send(result.effect())
            }
        }
    }

    abstract suspend fun A.process(): Flow<R>

    abstract fun S.plus(result: R): S

    abstract suspend fun FlowCollector<R>.emitOnStart()

    abstract fun R.effect(): E

    fun dispatch(action: A) {
        pipeline.start()
        actions.trySend(action)
    }

    fun observeState(): StateFlow<S> = state.asStateFlow()

    fun observeSideEffect(): Flow<E> = effects.receiveAsFlow()
}
