/*
 * One guide page: an image URL and its title text.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class GuideImage {

    public String imgUrl;
    public String imgTitle;
}
