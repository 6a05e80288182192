/*
 * Binds a carousel row. The constructor keeps the banner list, finds the Banner view and
 * configures it only when the list has items. Each page loads its image through Glide with rounded
 * corners. A tap on a page picks one navigation target: a column screen, an external URI, or text
 * handed to the home activity. The indicator is always set, while auto-looping and the selected
 * indicator colour apply only when there is more than one page.
 */
package com.dalvovio.app.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.activity.HomeActivity;
import com.dalvovio.common.beans.ChannelIndextreeDate;
import com.dalvovio.common.net.utils.NetToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

public class BannerViewHolder extends BaseRVViewHolder {
    private Banner banner;
    private List<ChannelIndextreeDate.Banner> bannerList;
    private Context context;

    public BannerViewHolder(Context mcontext, @NonNull View itemView, List<ChannelIndextreeDate.Banner> banners, String bannerName, Boolean showBanner) {
        super(itemView);
        context = mcontext;
        bannerList = banners;
        banner = itemView.findViewById(R.id.banner);
        // A null or empty list leaves the banner with no adapter and never started.
        if (bannerList != null && bannerList.size() > 0) {
            useBanner(mcontext, bannerList);
        }
    }

    private void useBanner(Context mcontext, List<ChannelIndextreeDate.Banner> list) {
        banner.setAdapter(new BannerImageAdapter<ChannelIndextreeDate.Banner>(list) {
            @Override
            public void onBindView(BannerImageHolder holder, ChannelIndextreeDate.Banner data, int position, int size) {
                // Each page holder is kept out of recycling, so its view is not reused for another
                // item.
                holder.setIsRecyclable(false);
                holder.imageView.setMinimumHeight(100);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(holder.itemView)
                        .load(data.getImagePath())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                        .into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Target priority: column code, then external URL, then home tab text
                        if (TextUtils.isEmpty(data.getCcode())) {
                            if (TextUtils.isEmpty(data.getUrl())) {
                                if (TextUtils.isEmpty(data.getExt())) {
                                    // With no column code, URL or ext value, the tap only shows a
                                    // toast.
                                    NetToastUtils.show(mcontext, "跳转路径错误，请联系管理员");
                                    return;
                                }
                                // This needs HomeActivity.InstanceActivity to have been set before
                                // the tap, because the ext text is passed to it as a static
                                // instance.
                                HomeActivity.InstanceActivity.setOneText(data.getExt());
                                return;
                            }
                            String youUrl = data.getUrl();
                            // The implicit view intent is resolved by whatever app handles the
                            // URI. Any exception, such as no handler being found, is caught and
                            // only logged.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            try {
                                intent.setData(Uri.parse(youUrl));
                                mcontext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent mIntent = new Intent(mcontext, ColumnListActivity.class);
                            Bundle bundle = new Bundle();
                            // The column code is passed to ColumnListActivity under the key "id".
                            bundle.putString("id", data.getCcode());
                            mIntent.putExtras(bundle);
                            mcontext.startActivity(mIntent);
                        }
                    }
                });
            }
        });
        banner.setIndicator(new CircleIndicator(mcontext));
        // A single page keeps the library's default loop and indicator colour. With two or more
        // pages, for example, looping is on and the selected dot uses M717276.
        if (list != null && list.size() > 1) {
            banner.isAutoLoop(true);
            banner.setIndicatorSelectedColor(mcontext.getResources().getColor(R.color.M717276));
        }
        banner.start();
    }
}
