package com.talveto.server;

import com.google.gson.JsonElement;

/**
 * Thrown by a handler (or a helper it calls) to answer at once with the given body, for example
 * Json.fail("...") when a field is missing. The server writes the body with status 200, as the
 * real backend does for business errors.
 */
public class Answer extends RuntimeException {

    final JsonElement body;

    public Answer(JsonElement body) {
        super(null, null, false, false);
        this.body = body;
    }
}
