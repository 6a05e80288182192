/*
 * Lists the articles of a ChannelIndextreeDate, one row per article. Each row shows the title, the
 * subtitle, an emptied third text line and a thumbnail loaded by Glide. Tapping a row opens
 * WebViewActivity with the article's id. The row count depends on the static flag
 * ColumnListActivity.isCoumnActivity: when it is set every article shows, otherwise the channel's
 * showSize can cap the list.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.activity.WebViewActivity;
import com.dalvovio.common.beans.ChannelIndextreeDate;

public class TypeThreeViewAdapter extends RecyclerView.Adapter<TypeThreeViewAdapter.ViewHolder>{
    private ChannelIndextreeDate mDate;
    private Context mContext;
    public TypeThreeViewAdapter(Context context, ChannelIndextreeDate channelDate) {
       this.mDate=channelDate;
       this.mContext=context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_three, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Marking the holder non-recyclable, together with getItemViewType returning the position,
        // keeps RecyclerView from handing one article's row to another. A row whose image path is
        // null therefore does not show a stale thumbnail.
        holder.setIsRecyclable(false);
        if (mDate.getArticleList()!=null){
            final ChannelIndextreeDate.Article article=mDate.getArticleList().get(position);
            holder.TextView1.setText(article.getTitle());
            holder.TextView2.setText(article.getSubTitle());
            holder.TextView3.setText("");
            // A null path skips Glide and leaves the layout's own image; R.mipmap.mr covers both
            // loading and failed loads.
            if (article.getImagePath()!=null){
                Glide.with(mContext)
                        .load(article.getImagePath())
                        .placeholder(R.mipmap.mr)
                        .error(R.mipmap.mr)
                        .into(holder.imageView);
            }
            holder.three_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mContext, WebViewActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("id",article.getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        if (ColumnListActivity.isCoumnActivity){
            if (mDate.getArticleList()!=null){
                return  mDate.getArticleList().size();
            }
        }else {
            if (mDate.getArticleList()!=null){
                // A showSize of 0 means no cap. With 10 articles, showSize 3 gives 3 rows, while
                // showSize 0 or 12 gives all 10.
                if (mDate.getArticleList().size()>mDate.getShowSize()&&mDate.getShowSize()!=0){
                    return  mDate.getShowSize();
                }else {
                    return  mDate.getArticleList().size();
                }

            }
        }

        // A null article list yields no rows, so onBindViewHolder is never called for one.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return  position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView  TextView1,TextView2,TextView3;
        ImageView imageView;
        LinearLayout three_ll;
        public ViewHolder(View itemView) {
            super(itemView);
            TextView1=itemView.findViewById(R.id.TextView1);
            TextView2=itemView.findViewById(R.id.TextView2);
            TextView3=itemView.findViewById(R.id.TextView3);
            imageView=itemView.findViewById(R.id.imageView);
            three_ll=itemView.findViewById(R.id.three_ll);
        }
    }
}
