/*
 * Shows one full-size image page per drawable resource id in the list, creating an ImageView when
 * the pager needs a page and removing it when the pager drops it; the page count follows the list
 * size.
 */
package com.example.administrator.takebus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 引导页的图片适配器
 */
public class MyAdapter extends PagerAdapter {
    private List<Integer> images;
    private Context context;

    public MyAdapter(List<Integer> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by the object that instantiateItem returned, which here is the view
        // itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(images.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
