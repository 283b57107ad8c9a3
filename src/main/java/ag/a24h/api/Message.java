/*
 * JSON shape of a server error, read by Gson and also built locally for network and parse
 * failures, so callers handle one type.
 */
package ag.a24h.api;

import java.io.Serializable;

/** A server message: {"error":{"message":"..."}}. */
public class Message implements Serializable {
    public Error error;

    public Message(String message) {
        this(new Error(message));
    }

    public Message(Error error) {
        this.error = error;
    }

    public static class Error implements Serializable {
        public String message;

        public Error(String message) {
            this.message = message;
        }
    }
}
