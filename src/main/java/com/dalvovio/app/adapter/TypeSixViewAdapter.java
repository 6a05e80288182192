/*
 * Displays a ChannelIndextreeDate's articles in item_style_six rows, with a title and subtitle
 * over a background picture loaded by Glide, and opens WebViewActivity with the article id when a
 * row is tapped. The shown count is the list size, capped at showSize when that is nonzero and
 * smaller, unless ColumnListActivity.isCoumnActivity is true.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.activity.WebViewActivity;
import com.dalvovio.common.beans.ChannelIndextreeDate;

public class TypeSixViewAdapter extends RecyclerView.Adapter<TypeSixViewAdapter.ViewHolder> {

    /**
     * Read on each count and bind for the article list and the showSize cap.
     */
    private ChannelIndextreeDate mDate;
    private Context mcontext;


    public TypeSixViewAdapter(Context context ,ChannelIndextreeDate date){
        this.mDate=date;
        this.mcontext=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_style_six, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Unrecyclable holders, together with one view type per position, mean each bound row
        // keeps its own views.
        holder.setIsRecyclable(false);
        if(mDate.getArticleList()!=null){
            final ChannelIndextreeDate.Article article = mDate.getArticleList().get(position);
            holder.TextView1.setText(article.getTitle());
            holder.TextView2.setText(article.getSubTitle());
            // The picture goes into background_image; with no path nothing is loaded and the view
            // is left as inflated.
            if(article.getImagePath()!=null){
                Glide.with(mcontext).load(article.getImagePath()).placeholder(R.mipmap.mr).error(R.mipmap.mr).into(holder.background_image);
            }
            holder.style_six_rl.setOnClickListener(new View.OnClickListener() {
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

        // Example: 3 articles with showSize 5 give 3, since the cap applies only when the list is
        // longer; showSize 0 never caps.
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
        ImageView background_image;
        RelativeLayout style_six_rl;

        /**
         * The text views come from the style_six_tv ids, not the TextView ids used by the other
         * row layouts.
         */
        public ViewHolder(View view){
            super(view);
            style_six_rl=view.findViewById(R.id.style_six_rl);
            TextView1=view.findViewById(R.id.style_six_tv1);
            TextView2=view.findViewById(R.id.style_six_tv2);
            background_image=view.findViewById(R.id.background_image);

        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
