package com.beltara.mdp.exception;

/**
 * Thrown when the server answers HTTP 401 or no valid token can be had.
 */
public class UnauthorizedException extends Exception {
    public UnauthorizedException() {
        // The message is always the same; callers tell this failure apart by its type.
        super("Unauthorized");
    }
}
