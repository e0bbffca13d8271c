/*
 * AuthState's login flow holds one of these and starts at REAL_STATE.
 */
package loginstate

/**
 * The login states the debug screen can mock; REAL_STATE uses the real sign-in.
 */
enum class LoginState {
    REAL_STATE,
    SUBSCRIBER_ACCESS,
    SUBSCRIBER_DEVICE_LIMIT_REACHED,
    IP_ACCESS,
    SUBSCRIBER_ACCESS_LIGHT,
    LOGGED_IN,
    LOGGED_OUT,
    AD_FREE_ACCESS,
    READING_LIST_ACCESS,
    GIFT_ACCESS
}
