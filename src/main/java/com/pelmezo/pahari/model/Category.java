/*
 * Category parsed by Gson, with a numeric id and a display name.
 */
package com.pelmezo.pahari.model;

public class Category {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
