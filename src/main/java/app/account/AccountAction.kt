/*
 * Three fixed actions; reordering them changes their ordinal and values() order.
 */
package app.account

/**
 * What the cloud account screen is opened to do.
 */
enum class AccountAction {
    LOGIN,
    LOGOUT,
    DELETE_ACCOUNT
}
