/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * kind of a conversation; the relay knows c2c and group.
 */
package com.tencent.imsdk;

public enum TIMConversationType {
	Invalid, C2C, Group, System
}
