package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载工具类
 */

public enum GlideImageUtils {
    /**
     * Single enum constant, used as the one shared instance.
     */
    GLIDE;

    public void imageLoad(Context context,ImageView imageView,String pathUrl){
        Glide.with(context).load(pathUrl).into(imageView);
    }

    /**
     * viewParent is not used; this loads the same way as imageLoad.
     */
    public void imageLoadListener(Context context,ImageView imageView,String pathUrl, View viewParent){
        Glide.with(context).load(pathUrl).into(imageView) ;
    }
}
