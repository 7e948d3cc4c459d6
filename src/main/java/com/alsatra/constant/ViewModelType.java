/*
 * Maps lowercase names such as "buttonlist" to view model kinds; get needs an exact,
 * case-sensitive match and returns null for unknown or null names.
 */
package com.alsatra.constant;

public enum ViewModelType {
    LIST("list"), SLIDER("slider"), BUTTON_LIST("buttonlist"), BANNER("banner"), AD_BANNER("adbanner"), RECIPE("recipe"), SOCIAL_BAR("socialbar"), SEARCH_NORESULT("searchnoresult"), HTML("html");

    private String name;

    ViewModelType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static ViewModelType get(String name) {
        for (ViewModelType type : values()) {
            if (type.getName().equals(name))
                return type;
        }

        return null;
    }
}
