/*
 * Wraps a public list of VideoPlayer entries that stays null until assigned.
 */
package com.cyrevel.model;

import java.util.ArrayList;

/**
 * 透传视频播放的具体播放地址
 */
public class PlayerInfo {

    public ArrayList<VideoPlayer> videoPlayers;

}
