package com.rallevik.addonsformcpe.config;

/**
 * Base address of the add-on API; every path in Constant is appended to it.
 */
public class Config {

    // The API server of this machine (stubs/server/ApiServer.java serves it)
    public static final String API_URL = "http://localhost:8765/api/";
}
