/*
 * Unchecked exception carrying only a message, so it can be thrown without any throws clause.
 */
package com.gallera.stream;

public final class ParseStop extends RuntimeException {
    public ParseStop(String message) {
        super(message);
    }
}
