/*
 * Two public mutable strings, patchId and downUrl, with no behaviour.
 */
package com.cyrevel.model;

public class AndFixModel {
    public String patchId;
    public String downUrl;

}
