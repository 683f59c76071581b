/*
 * Carries a named message with optional string data and an int persent value, all in public
 * fields.
 */
package com.cyrevel.model;

/**
 * 交叉同步数据总线数据类型
 */
public class RxBusCrossModel {
    public String name;
    public String data;
    public int persent;

    public RxBusCrossModel(String name) {
        this.name = name;
    }

    public RxBusCrossModel(String name, String data) {
        this.name = name;
        this.data = data;
    }
}
