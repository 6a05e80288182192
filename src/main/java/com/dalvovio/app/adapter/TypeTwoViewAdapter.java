/*
 * Binds the articles of a ChannelIndextreeDate into rows with a title, a creation time, an
 * optional rounded image loaded with Glide, and a tappable container. Tapping the container opens
 * WebViewActivity with the article id under "id". The row count follows the same rules as
 * TypeTwelveViewAdapter: the column-screen flag shows every article, and otherwise a non-zero show
 * size caps the list. Each bind sets the visibility of the time views and the image, and the
 * holder is kept out of recycling.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.activity.WebViewActivity;
import com.dalvovio.common.beans.ChannelIndextreeDate;

public class TypeTwoViewAdapter extends RecyclerView.Adapter<TypeTwoViewAdapter.ViewHolder> {
    private ChannelIndextreeDate mDate;
    private Context mcontext;

    public TypeTwoViewAdapter(Context context, ChannelIndextreeDate date) {
        this.mDate = date;
        this.mcontext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_style_two, parent, false);
        return new ViewHolder(view);



    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A non-recyclable holder stays out of the recycled pool, so the GONE and INVISIBLE states
        // set below are not carried into another article's row.
        holder.setIsRecyclable(false);
        if (mDate.getArticleList() != null) {
            final ChannelIndextreeDate.Article article = mDate.getArticleList().get(position);
            holder.TextView1.setText(article.getTitle());
            // The time goes into one of two views. With no source (null or empty), TextView3 is
            // removed and TextView2 shows the time. With a source, TextView3 shows the time and
            // TextView2 becomes INVISIBLE, so it keeps its space in the layout. The source text
            // itself is never displayed.
            if (TextUtils.isEmpty(article.getSource())) {
                holder.TextView3.setVisibility(View.GONE);
                holder.TextView2.setText(article.getCreateTime());
            } else {
                holder.TextView3.setVisibility(View.VISIBLE);
                holder.TextView2.setVisibility(View.INVISIBLE);
                holder.TextView3.setText(article.getCreateTime());
            }
            // Only a null path hides the image; any other path is handed to Glide, which shows the
            // mr image while loading and if the load fails.
            if (article.getImagePath() != null) {
                holder.ImageView1.setVisibility(View.VISIBLE);
                // RoundedCorners takes its radius in pixels, so the corners are 20 px whatever the
                // screen density.
                RequestOptions options = new RequestOptions().transform(new RoundedCorners(20));
                Glide.with(mcontext).load(article.getImagePath())
                        .apply(options)
                        .placeholder(R.mipmap.mr)
                        .error(R.mipmap.mr)
                        .into(holder.ImageView1);
            } else {
                holder.ImageView1.setVisibility(View.GONE);
            }

            // The whole RelativeLayout container takes the click, so a tap anywhere on the row
            // opens the article by its id.
            holder.two_type_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        // These are the same counting rules as the other channel adapter. For example, 8 articles
        // with show size 3, outside the column screen, give 3 rows.
        if (ColumnListActivity.isCoumnActivity && mDate.getArticleList() != null) {
            return mDate.getArticleList().size();
        } else if (mDate.getArticleList() == null) {
            return 0;
        } else if (mDate.getArticleList().size() > mDate.getShowSize() && mDate.getShowSize() != 0) {
            return mDate.getShowSize();
        } else {
            return mDate.getArticleList().size();
        }

    }

    @Override
    public int getItemViewType(int position) {
            // Every position is its own view type, so holders are never shared between rows.
            return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView TextView1;
        TextView  TextView2;
        TextView TextView3;
        ImageView ImageView1;
        RelativeLayout two_type_rl;


        public ViewHolder( View v) {
            super(v);
            two_type_rl = v.findViewById(R.id.two_type_rl);
            TextView1 = v.findViewById(R.id.TextView1);
            TextView2 = v.findViewById(R.id.TextView2);
            TextView3 = v.findViewById(R.id.TextView3);
            ImageView1 = v.findViewById(R.id.ImageView1);

        }
    }

}
