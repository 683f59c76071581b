/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * a cached group; appears only in listener signatures.
 */
package com.tencent.imsdk.ext.group;

public class TIMGroupCacheInfo {
}
