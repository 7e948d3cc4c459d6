/*
 * Describes one block of a server-driven page: a type, texts, links, recipe details, layout flags
 * and an optional list of items with their own service targets. Most getters return the stored
 * value as it is, but the type and direction strings are converted to enums on every read.
 */
package com.alsatra.network.model;

import com.alsatra.constant.Direction;
import com.alsatra.constant.ViewModelType;

import java.util.List;

public class ViewModel {

    private String type;

    private String adsize;

    private String message;

    private String suggestkeyword;
    private String suggesttext;

    private String title;
    private String summary;

    private String direction;
    private String color;

    private String url;
    private String imageurl;

    private String ingredients;
    private String preperation;

    private String people;
    private String time;
    private String skill;

    /**
     * Stays 0 when never set, just as the two flags below stay false.
     */
    private int height;

    private boolean rounded;
    private boolean square;

    private MoreModel more;

    private List<ItemModel> items;

    private String service;
    private String serviceparameter;

    private String html;

    /**
     * Maps the raw type string through ViewModelType.get on each call and never changes the stored
     * string, so that lookup alone decides what an unknown or missing type becomes.
     */
    public ViewModelType getType() {
        return ViewModelType.get(type);
    }

    public String getAdsize() {
        return adsize;
    }

    public String getMessage() {
        return message;
    }

    public String getSuggestkeyword() {
        return suggestkeyword;
    }

    public String getSuggesttext() {
        return suggesttext;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Like getType, converts the stored direction string through Direction.get on every call
     * instead of caching the result.
     */
    public Direction getDirection() {
        return Direction.get(direction);
    }

    public String getColor() {
        return color;
    }

    public String getUrl() {
        return url;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getPreperation() {
        return preperation;
    }

    public String getPeople() {
        return people;
    }

    public String getTime() {
        return time;
    }

    public String getSkill() {
        return skill;
    }

    public int getHeight() {
        return height;
    }

    public boolean isRounded() {
        return rounded;
    }

    public boolean isSquare() {
        return square;
    }

    public MoreModel getMore() {
        return more;
    }

    public List<ItemModel> getItems() {
        return items;
    }

    public String getService() {
        return service;
    }

    public String getServiceparameter() {
        return serviceparameter;
    }

    public String getHtml() {
        return html;
    }
}
