/*
 * Exception created with a null message and a null cause, through a protected constructor only.
 */
package com.usercentrics.sdk.errors

class FeatureNotSupportedException protected constructor() : UsercentricsException(null, null)
