/*
 * Shows the article list of a ChannelIndextreeDate as rows with a title over a background image.
 * Tapping a row opens WebViewActivity with the article id under "id". getItemCount controls how
 * many articles appear. Inside the column list screen every article is shown. Elsewhere the count
 * is cut to getShowSize when that limit is non-zero and below the list size.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.activity.WebViewActivity;
import com.dalvovio.common.beans.ChannelIndextreeDate;

public class TypeFiveViewAdapter extends RecyclerView.Adapter<TypeFiveViewAdapter.ViewHolder> {

    private Context mcontext;
    private ChannelIndextreeDate mDate;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView TextView;
        ImageView background_image;
        RelativeLayout style_five_rl;

        public ViewHolder(View view) {
            super(view);
            style_five_rl = view.findViewById(R.id.style_five_rl);
            TextView = view.findViewById(R.id.TextView);
            background_image = view.findViewById(R.id.background_image);
        }
    }

    public TypeFiveViewAdapter(Context mcontext, ChannelIndextreeDate mDate) {
        this.mDate = mDate;
        this.mcontext = mcontext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_five, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are kept out of recycling, and the view type equals the position, so each row
        // keeps its own views and click listener.
        holder.setIsRecyclable(false);
        // A null article list binds nothing. getItemCount returns 0 then, so no position is
        // requested.
        if (mDate.getArticleList() != null) {
            // Capturing the article in a final local ties each click listener to its own row's id.
            final ChannelIndextreeDate.Article article = mDate.getArticleList().get(position);
            holder.TextView.setText(article.getTitle());
            holder.style_five_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转文章详情
                    Intent intent = new Intent(mcontext, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", article.getId());
                    intent.putExtras(bundle);
                    mcontext.startActivity(intent);
                }
            });
            // Without an image path no Glide request is made, so the layout's own background
            // stays.
            if (article.getImagePath() != null) {
                Glide.with(mcontext).load(article.getImagePath()).placeholder(R.mipmap.mr).error(R.mipmap.mr).into(holder.background_image);
            }
        }
    }

    @Override
    public int getItemCount() {
        // When ColumnListActivity.isCoumnActivity is true and the list exists, the full size is
        // returned and showSize is ignored. A null list falls through and yields 0.
        if (ColumnListActivity.isCoumnActivity) {
            if (mDate.getArticleList() != null) {
                return mDate.getArticleList().size();
            }
        }

        if (mDate.getArticleList() == null) {
            return 0;
        } else if (mDate.getArticleList().size() > mDate.getShowSize() && mDate.getShowSize() != 0) {
            return mDate.getShowSize();
        } else {
            return mDate.getArticleList().size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
