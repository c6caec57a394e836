/*
 * Holds the values PlatformBridge reads from the host's parameters, produced only by ConfigParser
 * because the constructor is private. The game key defaults to an empty string. landscape is false
 * only when the orientation value equals PORTRAIT ignoring case, so a missing orientation or any
 * other value leaves it true.
 */
package com.galsavan.android.fusion.platform;

import com.galsavan.android.fusion.open.iface.IParameterProvider;

public class SdkConfig {

    private boolean landscape;
    private String gameKey;

    private SdkConfig() {
        landscape = true;
        gameKey = "";
    }

    public SdkConfig setGameKey(String gameKey) {
        this.gameKey = gameKey;
        return this;
    }

    public SdkConfig setLandscape(boolean landscape) {
        this.landscape = landscape;
        return this;
    }

    public String getGameKey() {
        return gameKey;
    }

    public static class ConfigParser {
        public SdkConfig parse(IParameterProvider params) {
            boolean landscape = true;
            String orientation = params.getString(2,
                    "orientation",
                    "Landscape");
            if ("PORTRAIT".equalsIgnoreCase(orientation)) {
                landscape = false;
            }
            return new SdkConfig()
                    .setLandscape(landscape)
                    .setGameKey(params.getString(2,
                            "GAME_KEY",
                            ""));
        }
    }
}
