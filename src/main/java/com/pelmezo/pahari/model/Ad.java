/*
 * Ad parsed by Gson, whose id the ad-seen calls send back.
 */
package com.pelmezo.pahari.model;

public class Ad {
    private String id;
    private String image;
    private String link;

    public String getId() {
        return id;
    }
}
