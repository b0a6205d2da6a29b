/*
 * Holds the settings for a sub web view. These are a target url or HTML content with a base URL, a
 * webId, a rectangle given by x, y, width and height, and a style string with an int background
 * colour. The class has no logic and no toString. Ints default to 0 and strings to null until they
 * are set.
 */
package com.tencent.tcic.core.model.params.os;

public class OpenSubWebViewParams {
    private String url;
    private String webId;
    /**
     * The position and size values are stored exactly as given, with no unit conversion or range
     * check here.
     */
    private int width;
    private int x;
    private int y;
    private int height;

    private String style;
    /**
     * The colour is kept as a bare int, and nothing in this class interprets it.
     */
    private int styleBackColor;
    private String htmlContent;
    private String htmlContentBaseUrl;

    public int getHeight() {
        return height;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public String getUrl() {
        return url;
    }

    public String getWebId() {
        return webId;
    }

    public int getWidth() {
        return width;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHtmlContentBaseUrl(String htmlContentBaseUrl) {
        this.htmlContentBaseUrl = htmlContentBaseUrl;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public void setStyleBackColor(int styleBackColor) {
        this.styleBackColor = styleBackColor;
    }

    public String getStyle() {
        return style;
    }

    public String getHtmlContentBaseUrl() {
        return htmlContentBaseUrl;
    }

    public int getStyleBackColor() {
        return styleBackColor;
    }
}
