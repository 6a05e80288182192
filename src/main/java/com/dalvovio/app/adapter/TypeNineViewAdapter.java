/*
 * Lists a ChannelIndextreeDate's article titles as bulleted lines in item_style_nine rows and
 * opens WebViewActivity with the article id when a title is tapped. The row count follows the same
 * showSize cap and ColumnListActivity.isCoumnActivity override as the other style adapters.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.activity.WebViewActivity;
import com.dalvovio.common.beans.ChannelIndextreeDate;

public class TypeNineViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ChannelIndextreeDate mDate;
    private Context mcontext;


    public TypeNineViewAdapter(Context context ,ChannelIndextreeDate date){
        this.mDate=date;
        this.mcontext=context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_style_nine, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With no article list nothing is bound; getItemCount returns 0 in that case, so rows are
        // not requested.
        if(mDate.getArticleList()!=null){
            final ChannelIndextreeDate.Article article = mDate.getArticleList().get(position);
            // The cast holds because onCreateViewHolder creates only this adapter's ViewHolder,
            // even though the adapter is typed on the base class.
            ViewHolder viewHolder=(ViewHolder) holder;
            // Only the text view takes taps, not the whole row, and no login token is checked
            // before the page opens.
            viewHolder.TextView1.setText("•"+article.getTitle());
            viewHolder.TextView1.setOnClickListener(new View.OnClickListener() {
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
            // Example: 5 articles with showSize 2 give 2 rows outside the column screen and 5
            // inside it; showSize 0 means no cap.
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
        public ViewHolder(View view){
            super(view);
            TextView1=view.findViewById(R.id.TextView1);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps holders from being shared between positions.
        return position;
    }
}
