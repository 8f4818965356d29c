/*
 * Reads assets/config.properties once, on the first lookup, and answers every later key from the
 * cached Properties; the first call needs BaseApplication to be attached already.
 */
package com.solvotec.frame.config;

import com.solvotec.frame.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Settings shipped with the app in assets/config.properties (server base URLs and the like).
 */
public class FrameConfig {

    private static final String CONFIG_FILE = "config.properties";

    private static Properties config;

    /**
     * @return the value of key in the settings file, or null when the key is not there
     */
    public static synchronized String getConfigItem(String key) {
        if (config == null) {
            Properties p = new Properties();
            try (InputStream in = BaseApplication.getAppContext().getAssets().open(CONFIG_FILE)) {
                // Read through a UTF-8 reader because Properties.load on a raw stream assumes
                // ISO-8859-1.
                p.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                // config stays null after a failure, so the next call tries the file again.
                throw new IllegalStateException("cannot read assets/" + CONFIG_FILE, e);
            }
            config = p;
        }
        return config.getProperty(key);
    }
}
