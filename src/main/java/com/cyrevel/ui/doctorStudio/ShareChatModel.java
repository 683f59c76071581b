/*
 * Serializable holder of four public strings (title, content, image and url), so it can be passed
 * in a Bundle or Intent.
 */
package com.cyrevel.ui.doctorStudio;

import java.io.Serializable;

public class ShareChatModel implements Serializable {
    public String title;
    public String content;
    public String image;
    public String url;
}
