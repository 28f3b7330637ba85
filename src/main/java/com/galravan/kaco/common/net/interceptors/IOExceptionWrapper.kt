/*
 * Gives IOException a named subclass carrying a message and cause.
 */
package com.galravan.kaco.common.net.interceptors

import java.io.IOException

class IOExceptionWrapper(message: String?, cause: Throwable?) : IOException(message, cause)
