/*
 * Binds a ChannelIndextreeDate to item_style_four rows, showing red-book entries when that list is
 * present and articles otherwise, each with a title, author and source, a description line and a
 * Glide picture. getItemCount and onBindViewHolder pick the list the same way, so positions always
 * index the list being counted. Tapping a row reads the saved "token" through SpUtils. With no
 * token it opens LoginActivity; otherwise an entry with children opens VoidListActivity and a leaf
 * opens VoidViewActivity. The static ColumnListActivity.isCoumnActivity flag lifts the showSize
 * cap on the row count.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.activity.LoginActivity;
import com.dalvovio.app.activity.VoidListActivity;
import com.dalvovio.app.activity.VoidViewActivity;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.beans.ChannelIndextreeDate;

public class TypeFourViewAdapter extends RecyclerView.Adapter<TypeFourViewAdapter.ViewHolder> {

    /**
     * Both lists and showSize are read from here on every count and bind, not copied, so the list
     * choice and the cap follow its current state.
     */
    private ChannelIndextreeDate mDate;
    /**
     * Used for Glide loads and to start every activity from the click handlers.
     */
    private Context mcontext;

    public TypeFourViewAdapter(Context context ,ChannelIndextreeDate date){
        this.mDate=date;
        this.mcontext=context;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_style_four, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder is kept out of the recycle pool, and getItemViewType returns the position, so
        // no row's views are handed to another position.
        holder.setIsRecyclable(false);
        // A non-null red-book list wins even when articles also exist; the article branch runs
        // only when it is null, which matches getItemCount.
        if(mDate.getRedBookList()!=null){
            final ChannelIndextreeDate.RedBook redBook = mDate.getRedBookList().get(position);
            holder.TextView1.setText(redBook.getTitle());
            // Author and source are joined by one space; by Java string concatenation, a null part
            // appears as the text "null".
            holder.TextView2.setText(redBook.getAuthor()+" "+redBook.getSource());
            holder.TextView3.setText(redBook.getTeacherIntroduction());
            // With no path no load is started and the image view is left as it is; the mr mipmap
            // shows while loading and when the load fails.
            if(redBook.getImagePath()!=null){
                Glide.with(mcontext).load(redBook.getImagePath()).placeholder(R.mipmap.mr).error(R.mipmap.mr).into(holder.ImageView1);
            }
            holder.four_type_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The token is read when the row is tapped, not when it is bound, so a login
                    // made after the list is drawn counts without rebinding.
                    String token= SpUtils.getString("token");
                    if(TextUtils.isEmpty(token)){
                        Intent intent = new Intent(mcontext, LoginActivity.class);
                        mcontext.startActivity(intent);
                    }else {
                        // Entries with children open a list screen that gets only the id; leaves
                        // open the viewer with the id and the whole serialized entry.
                        if(redBook.getHasChildren()){
                            Intent intent;
                            Bundle bundle;
                            intent = new Intent(mcontext, VoidListActivity.class);
                            bundle = new Bundle();
                            bundle.putString("id", redBook.getId());
                            intent.putExtras(bundle);
                            mcontext.startActivity(intent);

                        }else{
                            Intent intent = new Intent(mcontext, VoidViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", redBook.getId());
                            // The viewer receives the entry under the key "redBook", and the
                            // article branch reuses the same key.
                            bundle.putSerializable("redBook", redBook);
                            intent.putExtras(bundle);
                            mcontext.startActivity(intent);

                        }
                    }
                }
            });
        }else{
            // The layout and click rules match the red-book branch, but the description line shows
            // the subtitle and author and source are separated by three spaces.
            final ChannelIndextreeDate.Article article = mDate.getArticleList().get(position);
            holder.TextView1.setText(article.getTitle());
            holder.TextView2.setText(article.getAuthor()+"   "+article.getSource());
            holder.TextView3.setText(article.getSubTitle());
            if(article.getImagePath()!=null){
                Glide.with(mcontext).load(article.getImagePath()).placeholder(R.mipmap.mr).error(R.mipmap.mr).into(holder.ImageView1);
            }
            holder.four_type_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String token= SpUtils.getString("token");
                    if(TextUtils.isEmpty(token)){
                        Intent intent = new Intent(mcontext, LoginActivity.class);
                        mcontext.startActivity(intent);
                    }else {
                        if(article.getHasChildren()){
                            Intent intent;
                            Bundle bundle;
                            intent = new Intent(mcontext, VoidListActivity.class);
                            bundle = new Bundle();
                            bundle.putString("id", article.getId());
                            intent.putExtras(bundle);
                            mcontext.startActivity(intent);

                        }else{
                            Intent intent = new Intent(mcontext, VoidViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", article.getId());
                            bundle.putSerializable("redBook", article);
                            intent.putExtras(bundle);
                            mcontext.startActivity(intent);

                        }
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // Example: with the flag off, 8 red books and showSize 3 give 3 rows, and showSize 0 or 10
        // gives 8; with the flag on it gives 8 whatever showSize is.
        if(ColumnListActivity.isCoumnActivity&&mDate.getRedBookList()!=null){
            return mDate.getRedBookList().size();
        }else if (mDate.getRedBookList()==null){
            if(ColumnListActivity.isCoumnActivity&&mDate.getArticleList()!=null){
                return mDate.getArticleList().size();
            }else if (mDate.getArticleList()==null){
                return 0;
            }else if(mDate.getArticleList().size() > mDate.getShowSize()&&mDate.getShowSize() != 0){
                return mDate.getShowSize();
            }else{
                return mDate.getArticleList().size();
            }
        }else if(mDate.getRedBookList().size() > mDate.getShowSize()&&mDate.getShowSize() != 0){
            return mDate.getShowSize();
        }else{
            return mDate.getRedBookList().size();
        }

    }





    public class ViewHolder extends RecyclerView.ViewHolder{


        TextView TextView1;
        TextView TextView2;
        TextView TextView3;
        ImageView ImageView1;
        RelativeLayout four_type_rl;

        public ViewHolder(View view){
            super(view);
            TextView1=view.findViewById(R.id.TextView1);
            TextView2=view.findViewById(R.id.TextView2);
            TextView3=view.findViewById(R.id.TextView3);
            ImageView1=view.findViewById(R.id.ImageView1);
            four_type_rl=view.findViewById(R.id.four_type_rl);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are never shared between positions.
        return position;
    }
}
