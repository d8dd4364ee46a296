package com.talveto.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps request paths to handlers. Paths are written as in ServiceApi's @GET/@POST values or the
 * path part of the old stack's literal URLs ("app/login/", "app/index/getcity"); they are
 * normalised (no leading or trailing "/", lower case), so "app/Login/" and "/app/login" are the
 * same path. GET and POST reach the same handler.
 */
public class Router {

    public interface Handler {
        /**
         * Returns the answer: a JsonElement is written as JSON, a String as plain text. A handler
         * may also throw Answer to reply early.
         */
        Object handle(Request request) throws Exception;
    }

    private final Map<String, Handler> handlers = new HashMap<>();

    /**
     * Registers the handler under each of the paths. A path registered twice is a mistake in the
     * areas and fails the start.
     */
    public void add(Handler handler, String... paths) {
        for (String path : paths) {
            String key = normalize(path);
            if (handlers.containsKey(key)) {
                throw new IllegalStateException("path registered twice: " + key);
            }
            handlers.put(key, handler);
        }
    }

    Handler find(String normalizedPath) {
        return handlers.get(normalizedPath);
    }

    static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.toLowerCase();
    }
}
