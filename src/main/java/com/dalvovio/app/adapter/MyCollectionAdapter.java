/*
 * Shows a list of saved articles, each with title, time, optional source-dependent layout and an
 * image loaded through Glide. A tap opens WebViewActivity with the article id. removeItem takes an
 * entry out of the shared list and tells RecyclerView which positions moved.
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
import com.dalvovio.app.R;
import com.dalvovio.app.activity.WebViewActivity;
import com.dalvovio.common.beans.MebaseDate;

import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.ViewHolder>{

    private Context mcontext;
    /**
     * The caller's list itself, not a copy; removeItem deletes from it, so the caller's list
     * shrinks too.
     */
    private List<MebaseDate> mDate;
    private ViewGroup parent;
    private int viewType;

    public MyCollectionAdapter(Context context, List<MebaseDate> list){

        mDate = list;
        mcontext = context;
    }

    /**
     * Looks up the item_style_two views once per holder, so binding only sets text, visibility and
     * the listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView TextView1 ;
        TextView TextView2 ;
        TextView TextView3 ;
        ImageView ImageView1 ;
        RelativeLayout two_type_rl;

        public ViewHolder(View view){
            super(view);
            two_type_rl = view.findViewById(R.id.two_type_rl);
            TextView1 = view.findViewById(R.id.TextView1);
            TextView2 = view.findViewById(R.id.TextView2);
            TextView3 = view.findViewById(R.id.TextView3);
            ImageView1 = view.findViewById(R.id.ImageView1);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_two,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Holders are never returned to the pool, so visibility set here for one article is not
        // carried over to another.
        holder.setIsRecyclable(false);

        if(mDate!=null) {

            final MebaseDate article = mDate.get(position);
            holder.TextView1.setText(article.getTitle());
            // When the source is null or empty, TextView2 shows the creation time and TextView3 is
            // removed from layout.
            if(TextUtils.isEmpty(article.getSource())){
                holder.TextView3.setVisibility(View.GONE);
                holder.TextView2.setText(article.getCreateTime());
            }else{
                holder.TextView3.setVisibility(View.VISIBLE);
                // INVISIBLE keeps TextView2's space in the layout while the time moves to
                // TextView3; the source text itself is not shown.
                holder.TextView2.setVisibility(View.INVISIBLE);

                holder.TextView3.setText(article.getCreateTime());
            }

            // Only null hides the image. An empty or broken path still goes to Glide, which shows
            // the mr placeholder while loading and the same image on failure.
            if(article.getImagePath()!=null){
                Glide.with(mcontext).load(article.getImagePath()).placeholder(R.mipmap.mr).error(R.mipmap.mr).into(holder.ImageView1);
            }else{
                holder.ImageView1.setVisibility(View.GONE);
            }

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
        return mDate.size();
    }


    /**
     * pos must be a valid index in the current list. itemCount is read after the removal, so with
     * 5 items and pos 1 the range call gets (1, 4).
     */
    public void removeItem(int pos) {
        mDate.remove(pos);   //删除数据源,移除集合中当前下标的数据
        notifyItemRemoved(pos);//刷新被删除的地方
        notifyItemRangeChanged(pos, getItemCount()); //刷新被删除数据，以及其后面的数据

    }
}
