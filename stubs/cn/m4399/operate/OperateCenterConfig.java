/*
 * Stand-in for the platform SDK's configuration (see OperateCenter): it keeps the game key that init
 * checks; the stand-in shows no screen or floating window, so the display settings are taken and dropped.
 */
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
    private String gameKey;

    public enum PopLogoStyle { POPLOGOSTYLE_ONE }

    public enum PopWinPosition { POS_LEFT }

    public String getGameKey() {
        return gameKey;
    }

    public static class Builder {
        private final OperateCenterConfig config = new OperateCenterConfig();

        public Builder(Context context) {
        }

        public Builder setGameKey(String gameKey) {
            config.gameKey = gameKey;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle style) {
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition position) {
            return this;
        }

        public OperateCenterConfig build() {
            return config;
        }
    }
}
