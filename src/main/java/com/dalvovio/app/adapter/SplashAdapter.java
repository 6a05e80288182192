/*
 * Shows a list of splash ad entries as pages in a ViewPager, one full-width image per entry,
 * loaded through Glide. Tapping a page can leave the splash screen for a web page or for the home
 * screen, and the hosting activity is then finished. instantiateItem adds each page's ImageView to
 * the container and returns that same view as the page key. destroyItem removes it again, and
 * isViewFromObject matches pages by identity.
 */
package com.dalvovio.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dalvovio.app.R;
import com.dalvovio.app.activity.HomeActivity;
import com.dalvovio.app.activity.WebMeViewActivity;
import com.dalvovio.common.beans.AnimationDate;

import java.util.List;

/**
 * 启动页广告
 */
public class SplashAdapter extends PagerAdapter {

    /**
     * Entries are read by index on every page creation and tap, so getCount is simply this list's
     * size.
     */
    private List<AnimationDate> mlist;
    /**
     * An Activity is held rather than a plain Context because each navigating tap also calls
     * finish on it.
     */
    private Activity context;

    public SplashAdapter(Activity context, List<AnimationDate> mlist) {
        this.context = context;
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        final ImageView iv = new ImageView(context);
        // The placeholder and the error image are the same default picture, so a slow or failed
        // load still shows a full page.
        Glide.with(context).load(mlist.get(position).getImagePath()).placeholder(R.mipmap.default1).error(R.mipmap.default1).into(iv);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch depends on getExtext. When it is empty, only a non-empty url opens
                // the web page, so an entry with neither does nothing on tap. Any non-empty
                // getExtext goes to HomeActivity carrying getExt under "ext".
                if (TextUtils.isEmpty(mlist.get(position).getExtext())) {
                    if (!TextUtils.isEmpty(mlist.get(position).getUrl())) {
                        Intent intent = new Intent(context, WebMeViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("baseUrl", mlist.get(position).getUrl());
                        bundle.putString("toptv", mlist.get(position).getTltle());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        // Finishing after startActivity removes the splash from the back stack, so
                        // Back does not return to it.
                        context.finish();
                    }
                } else {
                    Intent intent = new Intent(context, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ext", mlist.get(position).getExt());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    context.finish();
                }
            }
        });
        container.addView(iv, 0);
        return iv;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
        // Identity comparison works because instantiateItem returns the ImageView itself as the
        // key.
        return v == o;
    }

}
