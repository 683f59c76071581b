/*
 * Formats a duration given in seconds as minutes and seconds text.
 */
package com.privano.voiceinteraction.util;

public class VoiceTools {

    /**
     * Splits the time into whole minutes and leftover seconds. Seconds are zero-padded only when
     * minutes are shown: 65 gives 1'05", 7 gives 7", 120 gives 2'00".
     */
    public static String getVoiceTime(int time) {
        String tempTime = "";
        int minute = time / 60;
        int second = time - minute * 60;

        // A zero or negative seconds part lands here, so 0 and -5 both give 00".
        if (second <= 0) {
            if (minute == 0) {
                tempTime = "00\"";
            } else {
                tempTime = minute + "'00\"";
            }

        } else if (second < 10) {
            if (minute == 0) {
                tempTime = second + "\"";
            } else {
                tempTime = minute + "'0" + second + "\"";
            }
        } else {
            if (minute == 0) {
                tempTime = second + "\"";
            } else {
                tempTime = minute + "'" + second + "\"";

            }
        }
        return tempTime;
    }
}
