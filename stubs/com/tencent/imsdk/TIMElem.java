/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * base of the message elements (text, custom, image, sound).
 */
package com.tencent.imsdk;

public class TIMElem {
}
