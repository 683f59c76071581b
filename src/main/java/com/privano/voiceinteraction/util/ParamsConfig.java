/*
 * Shared voice constant and the external-storage directory used for pictures.
 */
package com.privano.voiceinteraction.util;

import android.os.Environment;

public class ParamsConfig {
    public static final int VOICE = 3;
    public static String strImgPath = Environment.getExternalStorageDirectory()
            + "/.myly/pic/";
}
