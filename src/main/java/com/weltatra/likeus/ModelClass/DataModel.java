/*
 * Holds one slide image string, read and written through a single getter and setter.
 */
package com.weltatra.likeus.ModelClass;

public class DataModel {

    String slideImage;


    public String getSlideImage() {
        return slideImage;
    }

    public void setSlideImage(String slideImage) {
        this.slideImage = slideImage;
    }
}
