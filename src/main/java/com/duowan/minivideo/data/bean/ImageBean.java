/*
 * Holds an image URL, an avatar URL and the image size. Each URL getter blanks a value that ends
 * with one fixed header-image suffix, and each size getter falls back to the screen's short side
 * when the stored size is 0.
 */
package com.duowan.minivideo.data.bean;

import android.text.TextUtils;

import com.duowan.basesdk.util.ScreenUtils;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class ImageBean implements Serializable {

    private static final long serialVersionUID = -6211927452032222126L;

    private String imageUrl;
    private String hAvatar;
    private int imageWidth;
    private int imageHeight;

    public ImageBean(String imageUrl, String avatarUrl, int imageWidth, int imageHeight) {
        this.imageUrl = imageUrl;
        this.hAvatar = avatarUrl;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * When the URL ends with the suffix shown, the field itself is overwritten with "", so later
     * calls return "" without checking again; a null URL is returned unchanged.
     */
    public String getImageUrl() {
        if(!TextUtils.isEmpty(imageUrl)
                && imageUrl.endsWith("media.example/guild/header/10001.jpg"))
            imageUrl = "";
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageWidth() {
        // A stored 0 means the size is unknown, so the getter returns ScreenUtils' getShortSide()
        // instead; negative values are returned as they are.
        return imageWidth == 0 ? ScreenUtils.getInstance().getShortSide() : imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight == 0 ? ScreenUtils.getInstance().getShortSide() : imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Applies the same suffix rule as getImageUrl to the avatar URL, clearing the field in place.
     */
    public String gethAvatar() {
        if(!TextUtils.isEmpty(hAvatar)
                && hAvatar.endsWith("media.example/guild/header/10001.jpg"))
            hAvatar = "";
        return hAvatar;
    }

    public void sethAvatar(String hAvatar) {
        this.hAvatar = hAvatar;
    }
}
