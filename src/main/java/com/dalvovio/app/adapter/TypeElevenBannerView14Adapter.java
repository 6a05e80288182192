/*
 * Hosts one row whose ElevenBannerViewHolder, built from the item_banner14 layout, receives the
 * whole article list at creation. onBindViewHolder is empty, so all display work happens in the
 * holder's constructor. getItemCount is fixed at 1 regardless of the list size. The view type
 * equals the position, which here is only ever 0.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;
import com.dalvovio.app.holder.ElevenBannerViewHolder;
import com.dalvovio.common.beans.ChannelIndextreeDate;

import java.util.List;

public class TypeElevenBannerView14Adapter extends RecyclerView.Adapter<ElevenBannerViewHolder> {
    private Context context;
    private List<ChannelIndextreeDate.Article> bannerList;


    public TypeElevenBannerView14Adapter(Context context, List<ChannelIndextreeDate.Article> bannerList) {
        this.bannerList = bannerList;
        this.context = context;
    }

    @Override
    public ElevenBannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner14, parent, false);
        return new ElevenBannerViewHolder(context, view, bannerList);
    }

    @Override
    public void onBindViewHolder(@NonNull ElevenBannerViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A single row carries every article, because the holder renders the whole list itself.
        return 1;
    }

}
