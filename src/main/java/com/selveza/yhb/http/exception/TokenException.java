/*
 * Unchecked exception that carries only a message string.
 */
package com.selveza.yhb.http.exception;

/**
 * 描述： Token 异常
 */
public class TokenException extends RuntimeException {
    public TokenException(String message) {
        super(message);
    }
}
