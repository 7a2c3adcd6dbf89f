/*
 * A runtime exception that carries a message and a changeable numeric status code.
 */
package com.selveza.yhb.http.exception

class ApiException(message: String?, var statusCode: Int) : RuntimeException(message)
