/*
 * Lets callers clear saved user data; SuccessViewModelTest supplies a no-op one.
 */
package tech.zendania.core.domain.user

/** Information that the SDK saves about the user. */
interface UserRepository {
    fun clearAllUserPrefs()
}
