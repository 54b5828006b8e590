/*
 * Holds a token and a secret in static volatile fields, so a value set on one thread is seen by
 * readers on others. Both are null until a setter is called, and passing null clears a value.
 */
package com.branenex.hsecagent;

/**
 * Keeps the credentials that {@link JsonHandler#processJson} takes from the server.
 */
public class TokenStore {

    private static volatile String token;
    private static volatile String secret;

    public static String getToken() {
        return token;
    }

    public static void setToken(String value) {
        token = value;
    }

    public static String getSecret() {
        return secret;
    }

    public static void setSecret(String value) {
        secret = value;
    }
}
