/*
 * Resolves the external storage directory's absolute path once, when the class loads, and exposes
 * it as a constant.
 */
package app.pos.helper;

import android.os.Environment;

import base.BaseConfig;

public class StorageConfig extends BaseConfig {

    public static final String STORAGE_ROOT_PATH;

    static {
        STORAGE_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "";
    }

}
