package com.alvenix.rainbow.bean;

import java.io.Serializable;

/**
 * A home banner; show_type "1" opens link_url as a web page, otherwise content is rich text.
 */
public class RBBannerBean implements Serializable {

    private String show_type;
    private String link_url;
    private String content;
    private String title;

    public String getShow_type() {
        return show_type;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
