package com.cyrevel.tool;

/**
 * 应用内使用的MD5工具，实现在框架的 com.privano.util.MD5Util(getMD5String / getFileMD5String)
 */
public class MD5Util extends com.privano.util.MD5Util {
}
