package com.talveto.server;

/**
 * One job area of the stand-in backend (start-up data, account, messages, ...). Each area is one
 * file that adds its endpoints to the router; StandInServer.AREAS lists them all.
 */
public interface Area {

    /**
     * Adds this area's paths to the router. Handlers keep the store to read and change the data.
     */
    void register(Router router, Store store);
}
