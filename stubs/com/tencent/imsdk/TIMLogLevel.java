/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * log level of the SDK config.
 */
package com.tencent.imsdk;

public enum TIMLogLevel {
	OFF, ERROR, WARN, INFO, DEBUG
}
