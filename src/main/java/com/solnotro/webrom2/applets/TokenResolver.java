package com.solnotro.webrom2.applets;

/**
 * This interface is implemented to replace tokens in template applets with
 * values.
 *
 * @see Template
 */
public interface TokenResolver {

    /**
     * Resolves a token into a value.
     *
     * @param token The token to resolve.
     * @return The value of the token.
     */
    public String resolve(String token);
}
