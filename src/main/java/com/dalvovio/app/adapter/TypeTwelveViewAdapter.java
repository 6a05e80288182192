/*
 * Shows the articles of one ChannelIndextreeDate as rows of a single text view, each row showing
 * an article's subtitle. Tapping the text opens WebViewActivity with the article id under the "id"
 * extra. getItemCount decides how many rows appear, using the static
 * ColumnListActivity.isCoumnActivity flag and the data's show size. onBindViewHolder reads the
 * article list at those same positions.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.activity.WebViewActivity;
import com.dalvovio.common.beans.ChannelIndextreeDate;

public class TypeTwelveViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ChannelIndextreeDate mDate;
    private Context mcontext;

    public TypeTwelveViewAdapter(Context context, ChannelIndextreeDate date) {
        this.mDate = date;
        this.mcontext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_style_twelve, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // A null list binds nothing; getItemCount returns 0 in that case, so no row is ever
        // requested for it.
        if (mDate.getArticleList() != null) {
            final ChannelIndextreeDate.Article article = mDate.getArticleList().get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.TextView1.setText(article.getSubTitle());
            // The listener captures this row's article, so each bind installs a click target
            // carrying the current id.
            viewHolder.TextView1.setOnClickListener(new View.OnClickListener() {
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

        // Inside the column screen the whole list is shown; elsewhere a non-zero show size caps
        // it. With 12 articles, show size 5 gives 5 rows, and show size 0 or 20 gives all 12. A
        // null list gives 0 even when the flag is set, because the first test fails and the second
        // catches it.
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
        // Using the position as the view type gives every row its own type, so RecyclerView only
        // reuses a holder for a row at the same position.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView TextView1;


        public ViewHolder(View v) {
            super(v);
            TextView1 = v.findViewById(R.id.TextView1);

        }
    }
}
