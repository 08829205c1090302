/*
 * Empty marker interfaces; they only constrain ViewModel's type parameters.
 */
package tech.zendania.core.common

/** Marker types of the MVI contract that each feature's actions, results, effects and states implement. */
interface Action

interface Result

interface Effect

interface InfiniteState
