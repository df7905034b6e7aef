/*
 * Feeds a banner slider one image slide per URL in the given list, handing each position's URL to
 * the slide holder to bind.
 */
package com.calberen.user.util;

import android.content.Context;

import java.util.List;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * One slide per image URL, loaded through the ImageLoadingService given to Slider.init.
 */
public class MainSliderAdapter extends SliderAdapter {
    private final List<String> urls;

    public MainSliderAdapter(List<String> urls, Context context) {
        this.urls = urls;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero slides instead of failing, so the slider just shows nothing.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder holder) {
        holder.bindImageSlide(urls.get(position));
    }
}
