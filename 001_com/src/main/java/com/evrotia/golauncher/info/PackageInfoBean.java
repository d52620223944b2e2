/*
 * Mutable holder for a package's name, version, author, description and path as strings. Every
 * field starts null, and each setter stores its argument as given, with no checks or derived
 * values.
 */
package com.evrotia.golauncher.info;

public class PackageInfoBean {
    private String name;
    private String version;
    private String author;
    private String description;
    private String path;

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
