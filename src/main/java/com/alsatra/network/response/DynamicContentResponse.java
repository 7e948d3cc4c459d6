/*
 * Reply for one server-driven page: title, hash, summary, share data, the list of view blocks, the
 * drawer menu entries and two ad switches. The ad switches arrive as ints, and their getters turn
 * them into booleans.
 */
package com.alsatra.network.response;

import com.alsatra.network.model.MenuModel;
import com.alsatra.network.model.ViewModel;

import java.util.List;

public class DynamicContentResponse extends BaseResponse {

    private String title;
    private String hash;
    private String summary;
    private String url;
    private String imageprefix;
    private int pagetype;
    private String recipeid;
    private List<ViewModel> view;
    private List<MenuModel> menu;
    private String sharetext;

    private int topadactive;
    private int bottomadactive;

    public String getTitle() {
        return title;
    }

    public String getHash() {
        return hash;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public String getImageprefix() {
        return imageprefix;
    }

    public int getPagetype() {
        return pagetype;
    }

    public String getRecipeid() {
        return recipeid;
    }

    public List<ViewModel> getView() {
        return view;
    }

    public List<MenuModel> getMenu() {
        return menu;
    }

    public String getSharetext() {
        return sharetext;
    }

    /**
     * Only exactly 1 counts as active, so 0, 2 and -1 all give false, unlike GcmResponse.isDone,
     * which accepts any non-zero value.
     */
    public boolean isTopadactive() {
        return topadactive == 1;
    }

    public boolean isBottomadactive() {
        return bottomadactive == 1;
    }
}
