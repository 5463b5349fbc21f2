package com.org.microforex.meFragment.bean;

import java.util.List;

/**
 * One user's album (ImageQueryURL): the picture count and their addresses.
 */
public class PhotoGalleryPojo {
    private int total;
    private List<String> photo;

    public int getTotal() {
        return total;
    }

    public List<String> getPhoto() {
        return photo;
    }
}
