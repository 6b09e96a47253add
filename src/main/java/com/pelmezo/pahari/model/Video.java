/*
 * Video parsed by Gson, with getVideoid exposing its id.
 */
package com.pelmezo.pahari.model;

public class Video {
    private String videoid;
    private String title;
    private int categoryid;

    public String getVideoid() {
        return videoid;
    }
}
