package com.pelmezo.pahari.model;

import java.util.ArrayList;

/** favourite is 1 when the video asked about is among the user's favourites. */
public class Favourite {
    private int favourite;
    private ArrayList<Video> videos;

    public int getFavourite() {
        return favourite;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }
}
