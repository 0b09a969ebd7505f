/*
 * Plain holder for one banner slide: the image address loaded into the page, the link handed to
 * the click listener, and the caption shown in the title view.
 */
package com.example.administrator.takebus.bannerimage;

/**
 * 轮播图的一项：图片地址、点击链接、标题
 */
public class AutoPlayInfo {
    private String imageUrl;
    private String adLinks;
    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAdLinks() {
        return adLinks;
    }

    public void setAdLinks(String adLinks) {
        this.adLinks = adLinks;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
