/*
 * Shows a ChannelIndextreeDate's articles in item_style_one rows with a title, a creation time and
 * an optional rounded Glide image, and opens WebViewActivity with the article id when a row is
 * tapped. The item count caps the list at showSize unless ColumnListActivity.isCoumnActivity is
 * set, and a null list yields no rows. Holders are made unrecyclable and each position has its own
 * view type, so views are never reused across positions.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.activity.WebViewActivity;
import com.dalvovio.common.beans.ChannelIndextreeDate;

public class TypeOneViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read on each count and bind, so the article list and showSize are always taken at their
     * current values.
     */
    private ChannelIndextreeDate mDate;
    private Context mcontext;

    public TypeOneViewAdapter(Context context ,ChannelIndextreeDate date){
        this.mDate=date;
        this.mcontext=context;

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_style_one, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Stops this holder from going back to the pool after it leaves the screen.
        holder.setIsRecyclable(false);
        if(mDate.getArticleList()!=null){
            final ChannelIndextreeDate.Article article = mDate.getArticleList().get(position);
            ViewHolder viewHolder=(ViewHolder) holder;
            viewHolder.TextView1.setText(article.getTitle());
            // Both branches set the same state: TextView3 shows the create time, and TextView2 is
            // invisible, keeping its layout space while showing nothing.
            if(TextUtils.isEmpty(article.getSource())){
                viewHolder.TextView3.setVisibility(View.VISIBLE);
                viewHolder.TextView2.setVisibility(View.INVISIBLE);
                viewHolder.TextView3.setText(article.getCreateTime());
            }else{
                viewHolder.TextView3.setVisibility(View.VISIBLE);
                viewHolder.TextView2.setVisibility(View.INVISIBLE);
                viewHolder.TextView3.setText(article.getCreateTime());
            }
            if(article.getImagePath()!=null){
                viewHolder.ImageView1.setVisibility(View.VISIBLE);
                // RoundedCorners takes its radius in pixels, so 20 is not scaled by screen
                // density.
                RequestOptions options = new RequestOptions()
                        .transform(new RoundedCorners(20));

                Glide.with(mcontext)
                        .load(article.getImagePath())
                        .apply(options)
                        .placeholder(R.mipmap.default1)
                        .error(R.mipmap.default1)
                        .into(viewHolder.ImageView1);
            }else{
                // GONE removes the image's space from the layout, so a row without a picture
                // closes up instead of leaving a blank area.
                viewHolder.ImageView1.setVisibility(View.GONE);
            }
            viewHolder.one_type_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
        // Example: 6 articles with showSize 4 give 4 rows with the flag off and 6 with it on;
        // showSize 0 gives 6.
        if(ColumnListActivity.isCoumnActivity&&mDate.getArticleList()!=null){
            return mDate.getArticleList().size();
        }else if (mDate.getArticleList()==null){
            return 0;
        }else if(mDate.getArticleList().size() > mDate.getShowSize()&&mDate.getShowSize() != 0){
            return mDate.getShowSize();
        }else{
            return mDate.getArticleList().size();
        }
    }




    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView TextView1;
        TextView TextView2;
        TextView TextView3;
        ImageView ImageView1;
        LinearLayout one_type_rl;
        public ViewHolder(View view){
            super(view);
            TextView1=view.findViewById(R.id.TextView1);
            TextView2=view.findViewById(R.id.TextView2);
            TextView3=view.findViewById(R.id.TextView3);
            ImageView1=view.findViewById(R.id.ImageView1);
            one_type_rl=view.findViewById(R.id.one_type_rl);

        }
    }
        /**
         * Converts dp to pixels, rounding to the nearest: dp 10 at density 2.75 gives 27.5 + 0.5 =
         * 28.
         */
        public int dpToPx(int dp) {
        float density = mcontext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
