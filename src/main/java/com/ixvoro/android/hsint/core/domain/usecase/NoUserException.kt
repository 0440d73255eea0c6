/*
 * Signals that no user could be loaded, with message "No user".
 */
package com.ixvoro.android.hsint.core.domain.usecase

class NoUserException : LoadUserException("No user")
