/*
 * Request carrying the user's favorites list; the setter keeps the given list reference itself.
 */
package com.alsatra.network.request;

import java.util.List;

public class FavoritesRequest extends BaseRequest {

    private List<String> favorites;

    public void setFavorites(List<String> favorites) {
        this.favorites = favorites;
    }
}
