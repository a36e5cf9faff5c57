package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载工具类
 */

public enum GlideImageUtils {
    /**
     * Single enum constant, so callers reach the loader as GlideImageUtils.GLIDE.
     */
    GLIDE;

    public void imageLoad(Context context,ImageView imageView,String pathUrl){
        Glide.with(context).load(pathUrl).into(imageView);
    }

    /**
     * viewParent is shown once the image is ready.
     */
    public void imageLoadListener(Context context,ImageView imageView,String pathUrl, View viewParent){
        // A custom target lets the code react once the drawable is ready instead of only setting
        // it.
        Glide.with(context).load(pathUrl).into(new DrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // The super call puts the drawable into imageView; showing viewParent afterwards
                // means it never appears empty. If the load fails, viewParent keeps its
                // visibility.
                super.onResourceReady(resource, transition);
                viewParent.setVisibility(View.VISIBLE);
            }
        });
    }
}
