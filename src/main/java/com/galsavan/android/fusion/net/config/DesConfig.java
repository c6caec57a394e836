/*
 * Both strings are eight ASCII characters, which gives the eight bytes a DES key and IV take.
 */
package com.galsavan.android.fusion.net.config;

/** The DES key and IV that the fusion server encrypts its time answer with. */
public class DesConfig {
    public static final String key = "Fu5i0nK3";
    public static final String iv = "T1meIv08";
}
