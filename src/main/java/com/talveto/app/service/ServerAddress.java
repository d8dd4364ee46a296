package com.talveto.app.service;

import com.talveto.app.config.ServiceApi;

/**
 * The one place that reads the system property talveto.server (for example
 * http://127.0.0.1:8080/). When it is set, every request of the app goes to that address: it is
 * Retrofit's base URL, and the literal URLs of the old HTTP stack keep their paths but take its
 * scheme, host and port. When it is unset, the hosts written in the code are used.
 */
public class ServerAddress {

    public static final String PROPERTY = "talveto.server";

    /**
     * The property value ending in "/", or null when it is unset or blank.
     */
    private static String server() {
        // The property is read on every call, so a value set after startup takes effect on the
        // next request.
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        value = value.trim();
        return value.endsWith("/") ? value : value + "/";
    }

    /**
     * Retrofit's base URL: the property when set, otherwise ServiceApi.BASE_HOST.
     */
    public static String baseUrl() {
        String server = server();
        // Fallback when the property is unset.
        return server != null ? server : ServiceApi.BASE_HOST;
    }

    /**
     * Moves an absolute http(s) URL onto the configured server, keeping its path and query. Any
     * other text, and every URL while the property is unset, is returned unchanged.
     */
    public static String rewrite(String url) {
        String server = server();
        if (server == null || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0 || !url.regionMatches(true, 0, "http", 0, 4)) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart + 1);
        // Some literals carry a doubled slash after the host ("example//mobile/..."); the path
        // is joined to the server's single one.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return server + path;
    }
}
