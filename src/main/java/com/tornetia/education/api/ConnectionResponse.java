package com.tornetia.education.api;

/**
 * Outcome of a PostRequest: the reply body, or null on a network error or a non-2xx reply.
 */
public class ConnectionResponse {
    private final String result;

    public ConnectionResponse(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
