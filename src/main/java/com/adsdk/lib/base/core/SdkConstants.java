/*
 * Holds fixed names the SDK uses; here only the file name of the config asset.
 */
package com.adsdk.lib.base.core;

public class SdkConstants {

    public static class AssetNames {
        /** The config asset that ConfigStore reads. */
        public static final String CONFIG_FILE = "adsdk_config.properties";
    }
}
