/*
 * Gson's default mapping pairs each JSON key with a field of the same name. That is why the fields
 * use snake_case, and renaming one such as download_type would leave it unset. Only getters exist,
 * so an Addon is read-only once parsed.
 */
package com.rallevik.addonsformcpe.model;

import java.io.Serializable;

/**
 * One add-on of the catalogue, as Gson reads it from the API; Serializable so that it travels in
 * an Intent extra.
 */
public class Addon implements Serializable {
    private int id;
    private String title;
    private String description;
    private String category;
    private String version;
    /**
     * The tests treat "yes" as trending.
     */
    private String outstanding;
    private String url;
    private String img;
    /**
     * The tests compare this with "Free" and "Premium".
     */
    private String download_type;
    private int download_fee;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getVersion() {
        return version;
    }

    public String getOutstanding() {
        return outstanding;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getDownload_type() {
        return download_type;
    }

    public int getDownload_fee() {
        return download_fee;
    }
}
