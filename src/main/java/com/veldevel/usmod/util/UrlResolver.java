package com.veldevel.usmod.util;

/**
 * Turns the stored config address into the one to fetch. The address in R.string.url is kept in
 * plain form, so resolve gives it back as it is; the key is kept but not applied.
 */
public class UrlResolver {
    private final String key;

    public UrlResolver(String key) {
        this.key = key;
    }

    public String resolve(String address) {
        return address;
    }
}
