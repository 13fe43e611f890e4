/*
 * Exception that carries a numeric error code alongside its message.
 */
package com.vellevex.user.common.network

class ApiException(
    val code: Int,
    override val message: String
) : Exception(message)
