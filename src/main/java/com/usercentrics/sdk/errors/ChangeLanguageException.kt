/*
 * Wraps a UsercentricsException and keeps it as the cause, with its text added after a fixed
 * message line.
 */
package com.usercentrics.sdk.errors

class ChangeLanguageException(cause: UsercentricsException)
    : UsercentricsException("Failed on changing language:\n$cause", cause)
