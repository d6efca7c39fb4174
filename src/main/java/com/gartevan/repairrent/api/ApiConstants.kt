package com.gartevan.repairrent.api

/**
 * The API server's address. It is read from the system property repairrent.server.url on every
 * use (the start and the tests point it at the server replacement on loopback, e.g.
 * http://localhost:8090/); without the property it is the default port on localhost. The value
 * must end with "/".
 */
object ApiConstants {
    val baseUrl: String
        get() = System.getProperty("repairrent.server.url", "http://localhost:8090/")
}
