/*
 * Stand-in for the Tencent IM SDK (not served by any registry), written from the app's call sites:
 * a group member; appears only in listener signatures.
 */
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
}
