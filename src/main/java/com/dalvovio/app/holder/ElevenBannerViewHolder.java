/*
 * Binds a carousel row of articles. It works like BannerViewHolder but has one fixed action:
 * tapping a page opens WebViewActivity with that article's id. The constructor stores the list and
 * sets up the banner only when the list has items. Looping and the selected indicator colour are
 * enabled only for more than one page.
 */
package com.dalvovio.app.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dalvovio.app.R;
import com.dalvovio.app.activity.WebViewActivity;
import com.dalvovio.common.beans.ChannelIndextreeDate;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

public class ElevenBannerViewHolder extends BaseRVViewHolder {
    private Banner banner;
    private List<ChannelIndextreeDate.Article> bannerList;

    public ElevenBannerViewHolder(Context mcontext, @NonNull View itemView, List<ChannelIndextreeDate.Article> articles) {
        super(itemView);
        bannerList = articles;
        banner = itemView.findViewById(R.id.banner);
        // A null or empty article list leaves the banner with no adapter and never started.
        if (bannerList != null && bannerList.size() > 0) {
            useBanner(mcontext, bannerList);
        }
    }

    /**
     * Pages come from the list parameter, but the loop check below reads the bannerList field. The
     * constructor passes the same list to both, so they agree there.
     */
    public void useBanner(Context mcontext, List<ChannelIndextreeDate.Article> list) {
        banner.setAdapter(new BannerImageAdapter<ChannelIndextreeDate.Article>(list) {
            @Override
            public void onBindView(BannerImageHolder holder, ChannelIndextreeDate.Article data, int position, int size) {
                // Each page holder is excluded from recycling, so every page keeps its own image
                // and click listener.
                holder.setIsRecyclable(false);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(holder.itemView)
                        .load(data.getImagePath())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                        .into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(mcontext, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        // The article id travels under the key "id", the same key BannerViewHolder
                        // uses for column codes.
                        bundle.putString("id", data.getId());
                        mIntent.putExtras(bundle);
                        mcontext.startActivity(mIntent);
                    }
                });
            }
        });
        banner.setIndicator(new CircleIndicator(mcontext));
        // With a single article the indicator is still set, but looping and the selected colour
        // stay at the library defaults.
        if (bannerList != null && bannerList.size() > 1) {
            banner.setIndicatorSelectedColor(mcontext.getResources().getColor(R.color.M717276));
            banner.isAutoLoop(true);
        }
        // start is called after the adapter and indicator are set, so the banner begins with both
        // in place.
        banner.start();
    }

}
