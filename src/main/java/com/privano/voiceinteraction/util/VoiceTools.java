package com.privano.voiceinteraction.util;

public class VoiceTools {

    public static String getVoiceTime(int time) {
        String tempTime = "";
        int dimesNum = time / 60;
        int second = time - dimesNum * 60;

        if (second <= 0) {
            if (dimesNum == 0) {
                tempTime = "00\"";
            } else {
                tempTime = dimesNum + "'00\"";
            }

        } else if (second < 10) {
            if (dimesNum == 0) {
                tempTime = second + "\"";
            } else {
                tempTime = dimesNum + "'0" + second + "\"";
            }
        } else {
            if (dimesNum == 0) {
                tempTime = second + "\"";
            } else {
                tempTime = dimesNum + "'" + second + "\"";

            }
        }
        return tempTime;
    }
}
