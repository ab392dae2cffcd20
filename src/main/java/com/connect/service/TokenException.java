package com.connect.service;

/**
 * The server no longer accepts the session token; the caller logs out.
 */
public class TokenException extends Exception {

    public TokenException(String message) {
        super(message);
    }
}
