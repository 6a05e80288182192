/*
 * Lists search results, one row per SearchDate.Records entry, using the item_style_one layout.
 * Each row shows the title, then either the creation time alone or the source with the time, and
 * an optional Glide image. Tapping a row opens WebViewActivity with that record's id.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvovio.app.R;
import com.dalvovio.app.activity.WebViewActivity;
import com.dalvovio.common.beans.SearchDate;

import java.util.List;

public class SearchTypeOneViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mcontext;
    /**
     * The caller's list of search records, stored without copying and indexed directly by
     * position.
     */
    private List<SearchDate.Records> mDate;

    public SearchTypeOneViewAdapter(Context context, List<SearchDate.Records> list) {
        mDate = list;
        mcontext = context;
    }


    /**
     * Caches the row's views. onBindViewHolder casts the generic holder back to this type, which
     * holds because onCreateViewHolder only creates this class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView TextView1;
        TextView TextView2;
        TextView TextView3;
        ImageView ImageView1;
        LinearLayout one_type_rl;

        public ViewHolder(View view) {
            super(view);
            TextView1 = view.findViewById(R.id.TextView1);
            TextView2 = view.findViewById(R.id.TextView2);
            TextView3 = view.findViewById(R.id.TextView3);
            ImageView1 = view.findViewById(R.id.ImageView1);
            one_type_rl = view.findViewById(R.id.one_type_rl);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is ignored; every position gets item_style_one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_one, parent, false);
        return new SearchTypeOneViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Holders are not returned to the pool, so each position keeps the holder it was first
        // bound with.
        holder.setIsRecyclable(false);

        if (mDate != null) {

            final SearchDate.Records article = mDate.get(position);

            ((ViewHolder) holder).TextView1.setText(article.getTitle());
            // An empty or null source collapses TextView3 and puts the time in TextView2.
            // Otherwise TextView2 shows the source and TextView3 the time.
            if (TextUtils.isEmpty(article.getSource())) {
                ((ViewHolder) holder).TextView3.setVisibility(View.GONE);
                ((ViewHolder) holder).TextView2.setText(article.getCreateTime());

            } else {
                ((ViewHolder) holder).TextView3.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).TextView2.setText(article.getSource());
                ((ViewHolder) holder).TextView3.setText(article.getCreateTime());
            }

            // Visibility is set on both branches, so the image is shown or hidden by this record's
            // own path alone. Only null hides it; an empty path goes to Glide and ends on the mr
            // image.
            if (article.getImagePath() != null) {
                ((ViewHolder) holder).ImageView1.setVisibility(View.VISIBLE);
                Glide.with(mcontext).load(article.getImagePath()).placeholder(R.mipmap.mr).error(R.mipmap.mr).into(((ViewHolder) holder).ImageView1);
            } else {
                ((ViewHolder) holder).ImageView1.setVisibility(View.GONE);
            }

            ((ViewHolder) holder).one_type_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Bundle carries only the record id under "id".
                    Intent intent = new Intent(mcontext, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", article.getId());
                    intent.putExtras(bundle);
                    mcontext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Row count is the list size; the constructor does not check the list for null.
        return mDate.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never shares a holder between
        // positions. With three records the types are 0, 1 and 2, though all three inflate the
        // same layout.
        return position;
    }


}
