/*
 * In the tests, GAME_KEY is asked for with type 2, and every other key gets defValue.
 */
package com.galsavan.android.fusion.open.iface;

/** The game's parameters, handed in at init. */
public interface IParameterProvider {
    String getString(int type, String key, String defValue);
}
