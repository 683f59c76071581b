/*
 * Plain holder of four public strings: a field id, a description, a URL and a type.
 */
package com.cyrevel.model;

public class VideoPlayer {
    public String fieldId;

    public String description;

    public String url;

    public String type;
}
