/*
 * Lists MebaseDate entries from a plain List. Each row shows a title, a creation time, an optional
 * image, and a tappable container that opens WebViewActivity with the entry id under "id". There
 * is no show-size cap: the row count is just the list size. Binding follows TypeTwoViewAdapter's
 * rules for the time and the image, except that the image loads without rounded corners.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvovio.app.R;
import com.dalvovio.app.activity.WebViewActivity;
import com.dalvovio.common.beans.MebaseDate;

import java.util.List;

public class WeTypeOneViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MebaseDate> mDate;
    private Context mcontext;

    public WeTypeOneViewAdapter(Context context, List<MebaseDate> date) {
        this.mDate = date;
        this.mcontext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_style_one, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Keeping the holder out of recycling stops the visibility changes below from leaking into
        // another entry's row.
        holder.setIsRecyclable(false);
        // This check guards only the bind. getItemCount calls size() with no check, so the adapter
        // needs a non-null list.
        if (mDate != null) {
            final MebaseDate article = mDate.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.TextView1.setText(article.getTitle());
            // With an empty or null source, TextView2 shows the time and TextView3 is removed.
            // Otherwise TextView3 shows the time and TextView2 stays in the layout as INVISIBLE.
            if (TextUtils.isEmpty(article.getSource())) {
                viewHolder.TextView3.setVisibility(View.GONE);
                viewHolder.TextView2.setText(article.getCreateTime());
            } else {
                viewHolder.TextView3.setVisibility(View.VISIBLE);
                viewHolder.TextView2.setVisibility(View.INVISIBLE);
                viewHolder.TextView3.setText(article.getCreateTime());
            }
            // An image path shows the image that Glide loads; only a null path collapses it with GONE.
            if (article.getImagePath() != null) {
                viewHolder.ImageView1.setVisibility(View.VISIBLE);
                Glide.with(mcontext).load(article.getImagePath())
                        .placeholder(R.mipmap.mr)
                        .error(R.mipmap.mr)
                        .into(viewHolder.ImageView1);
            } else {
                viewHolder.ImageView1.setVisibility(View.GONE);
            }

            // A click on the LinearLayout container sends this entry's id to WebViewActivity in a
            // Bundle under "id".
            viewHolder.one_type_rl.setOnClickListener(new View.OnClickListener() {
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
        // Each entry gets exactly one row, and an empty list gives 0 rows.
        return mDate.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position doubles as the view type, so RecyclerView keeps a separate holder pool for
        // each row.
        return position;
    }


    /**
     * Looks up each row view once per holder. one_type_rl is the container that receives the
     * whole-row click.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView TextView1;
        TextView  TextView2;
        TextView  TextView3;
        ImageView ImageView1;
        LinearLayout one_type_rl;

        public ViewHolder(View v) {
            super(v);
            TextView1 = v.findViewById(R.id.TextView1);
            TextView2 = v.findViewById(R.id.TextView2);
            TextView3 = v.findViewById(R.id.TextView3);
            ImageView1 = v.findViewById(R.id.ImageView1);
            one_type_rl = v.findViewById(R.id.one_type_rl);

        }
    }
}
