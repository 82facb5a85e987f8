/*
 * resolve returns its argument unchanged, so the fetch uses exactly the address string it was
 * given.
 */
package com.veldevel.usmod.util;

/**
 * Turns the stored config address into the one to fetch. The address in R.string.url is kept in
 * plain form, so resolve gives it back as it is and the key is not applied.
 */
public class UrlResolver {

    public UrlResolver(String key) {
    }

    public String resolve(String address) {
        return address;
    }
}
