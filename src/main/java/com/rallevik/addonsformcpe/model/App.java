/*
 * Holds an app to recommend: its display name, the package name used to launch it or open its
 * store page, and an image reference. All are fixed at construction.
 */
package com.rallevik.addonsformcpe.model;

public class App {
    private String name;
    private String package_name;
    private String image;

    public App(String name, String package_name, String image) {
        this.name = name;
        this.package_name = package_name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getImage() {
        return image;
    }
}
