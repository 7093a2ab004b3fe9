/*
 * Plain holder for one profile card. Every value, age and distance included, is a String stored as
 * given with no parsing or checks, and unset fields read as null.
 */
package com.weltatra.likeus.ModelClass;

/**
 * One profile card from the search answer.
 */
public class GetProfileModel {

    String name;
    /**
     * Age and distance stay text, so any sorting or arithmetic on them needs a parse first.
     */
    String age;
    String description;
    String distance;
    String picture;
    String like_status;
    String user_id;
    String work;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setLike_status(String like_status) {
        this.like_status = like_status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }
}
