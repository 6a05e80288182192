/*
 * Hosts a single banner row inside a RecyclerView. All banner work is handed to BannerViewHolder,
 * which receives the full banner list, name and display flag when it is created. onBindViewHolder
 * does nothing, so any change to the banners needs a new holder rather than a rebind.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;
import com.dalvovio.app.holder.BannerViewHolder;
import com.dalvovio.common.beans.ChannelIndextreeDate;

import java.util.List;

public class TypeBannerViewAdapter extends RecyclerView.Adapter<BannerViewHolder> {

    private Context context;
    private List<ChannelIndextreeDate.Banner> bannerList;
    private String bannername;
    /**
     * This is a boxed Boolean that onCreateViewHolder unboxes, so it must not be null.
     */
    private Boolean showBanner;

    public TypeBannerViewAdapter(Context context, List<ChannelIndextreeDate.Banner> bannerList,Boolean showBanner,String bannername) {
        this.bannerList = bannerList;
        this.context = context;
        this.showBanner = showBanner;
        this.bannername = bannername;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // true inflates item_banner and false inflates item_banner2. The same flag is also passed
        // into the holder.
        if(showBanner){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner2, parent, false);
        }
        return new BannerViewHolder(context,view, bannerList,bannername,showBanner);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, whatever the size of bannerList, because the holder
        // draws all banners itself.
        return 1;
    }
}
