/*
 * Wraps Glide image loading behind one lazily created shared instance. Each loadImage starts a
 * Glide request tied to the ImageView's context. The overloads differ in source, a URL string or a
 * Drawable, and in whether a placeholder resource is shown.
 */
package com.solrinix.app.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideLoader {
    static
    GlideLoader instance;
    public static GlideLoader getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (GlideLoader.class) { // 加入同步锁
                if (instance == null) {
                    instance = new GlideLoader();
                }
            }
        }
        return instance;
    }
    /**
     * 失败的有占位图
     */
    public void loadImage(ImageView imageView, String url, int placeholder) {
        // The same resource serves as placeholder and error image, so a failed load leaves the
        // placeholder showing.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholder)
                 .error(placeholder);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }
    /**
     * 失败的没有占位图
     */
    public void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }

    /**
     * 直接加载Drawable类型图片
     */
    public void loadImage(ImageView imageView, Drawable bg, int placeholder) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder);

        Glide.with(imageView.getContext())
                .load(bg)
                .apply(requestOptions)
                .into(imageView);
    }

}
