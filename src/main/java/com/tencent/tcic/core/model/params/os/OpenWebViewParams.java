/*
 * Collects the options for opening a web view. These are mostly strings such as url, title and
 * mode values, plus two flags for rotation and for hiding the navigation bar, a close callback
 * name and a nested WebConfig holding further flags. The class has no logic of its own. Flags
 * default to false and references to null, so getWebConfig returns null unless a config was set.
 */
package com.tencent.tcic.core.model.params.os;

public class OpenWebViewParams {
    private String title;
    private String openMode;
    private String url;
    private String webId;
    private String preferredHome;
    private String orientation;
    private boolean rotate;
    /**
     * The close callback is stored only as a name string, and nothing here invokes it.
     */
    private String closeCb;

    private boolean hideNavBar;
    /**
     * Reading the nested flags needs a null check, because this field stays null when no config
     * was supplied.
     */
    private WebConfig webConfig;

    public void setHideNavBar(boolean hideNavBar) {
        this.hideNavBar = hideNavBar;
    }

    public String getOpenMode() {
        return openMode;
    }

    public String getPreferredHome() {
        return preferredHome;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public String getWebId() {
        return webId;
    }

    public boolean isRotate() {
        return rotate;
    }

    public boolean isHideNavBar() {
        return hideNavBar;
    }

    public void setWebConfig(WebConfig webConfig) {
        this.webConfig = webConfig;
    }

    public void setOpenMode(String openMode) {
        this.openMode = openMode;
    }

    public void setPreferredHome(String preferredHome) {
        this.preferredHome = preferredHome;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public WebConfig getWebConfig() {
        return webConfig;
    }

    public String getCloseCb() {
        return closeCb;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void setCloseCb(String closeCb) {
        this.closeCb = closeCb;
    }
}
