/*
 * Renders a ChannelIndextreeDate's articles as item_style_seven rows holding a title and an
 * optional Glide picture, and opens WebViewActivity with the article id when a row is tapped. The
 * row count is the article list size, cut to showSize when showSize is nonzero and smaller, except
 * that ColumnListActivity.isCoumnActivity shows the full list.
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

public class TypeSevenViewAdapter extends RecyclerView.Adapter<TypeSevenViewAdapter.ViewHolder> {

    /**
     * Source of both the articles and the showSize cap, read on every count and bind.
     */
    private ChannelIndextreeDate mDate;
    private Context mcontext;

    public TypeSevenViewAdapter(Context context ,ChannelIndextreeDate date){
        this.mDate=date;
        this.mcontext=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_style_seven, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder is not recyclable, and with getItemViewType returning the position, each
        // holder serves a single position.
        holder.setIsRecyclable(false);
        if(mDate.getArticleList()!=null){
            final ChannelIndextreeDate.Article article = mDate.getArticleList().get(position);
            holder.TextView1.setText(article.getTitle());
            // The mr mipmap covers loading and failed loads; with no path the view turns
            // INVISIBLE, so the image's space stays reserved in the layout.
            if(article.getImagePath()!=null){
                holder.ImageView1.setVisibility(View.VISIBLE);
                Glide.with(mcontext).load(article.getImagePath()).placeholder(R.mipmap.mr).error(R.mipmap.mr).into(holder.ImageView1);
            }else{
                holder.ImageView1.setVisibility(View.INVISIBLE);
            }
            // The whole row takes taps, and no login token is checked before the page opens.
            holder.seven_type_rl.setOnClickListener(new View.OnClickListener() {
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

        // Example: 10 articles with showSize 5 give 5 rows off the column screen and 10 on it; a
        // null list gives 0.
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
        RelativeLayout seven_type_rl;

        public ViewHolder(View view){
            super(view);
            TextView1=view.findViewById(R.id.TextView1);
            TextView2=view.findViewById(R.id.TextView2);
            TextView3=view.findViewById(R.id.TextView3);
            ImageView1=view.findViewById(R.id.ImageView1);
            seven_type_rl=view.findViewById(R.id.seven_type_rl);

        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
