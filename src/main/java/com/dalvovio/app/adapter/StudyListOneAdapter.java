/*
 * Binds ViodDate entries into rows that show a title, a status label and a divider. The status
 * goes into one of two text views, chosen by the status text. The divider is hidden on the last
 * row. A tap opens either the list screen or the single view screen, depending on how many entries
 * the whole list holds.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;
import com.dalvovio.app.activity.VoidListActivity;
import com.dalvovio.app.activity.VoidViewActivity;
import com.dalvovio.common.beans.ViodDate;

import java.util.List;

public class StudyListOneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ViodDate> mDate;

    private Context mcontext;

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout one_type_rl;
        TextView me_itme_tv1, me_itme_tv2, me_itme_tv3;
        View view1;

        public ViewHolder(View view) {
            super(view);
            view1 = view.findViewById(R.id.view1);
            me_itme_tv1 = view.findViewById(R.id.me_itme_tv1);
            me_itme_tv2 = view.findViewById(R.id.me_itme_tv2);
            me_itme_tv3 = view.findViewById(R.id.me_itme_tv3);
            one_type_rl = view.findViewById(R.id.one_type_rl);
        }
    }

    public StudyListOneAdapter(Context mcontext, List<ViodDate> mDate) {
        this.mDate = mDate;
        this.mcontext = mcontext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.me_item_bottom, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are not returned to the recycle pool. Combined with getItemViewType returning
        // the position, each row keeps its own view.
        holder.setIsRecyclable(false);
        if (mDate == null) {
            return;
        }
        final ViodDate article = mDate.get(position);
        ((ViewHolder) holder).me_itme_tv1.setText(article.getTitle());
        // This is an exact string match. Only "学习中" shows in tv2 with tv3 hidden. Any other status
        // text, including an empty one, shows in tv3 with tv2 hidden. Both views are set on every
        // bind, so neither keeps a stale visibility.
        if (article.getStatusName().equals("学习中")) {
            ((ViewHolder) holder).me_itme_tv2.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).me_itme_tv3.setVisibility(View.GONE);
            ((ViewHolder) holder).me_itme_tv2.setText(article.getStatusName());
        } else {
            ((ViewHolder) holder).me_itme_tv2.setVisibility(View.GONE);
            ((ViewHolder) holder).me_itme_tv3.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).me_itme_tv3.setText(article.getStatusName());
        }

        // Only the last row hides its divider. For example, with 3 entries, positions 0 and 1 show
        // view1 and position 2 (2 + 1 == 3) hides it.
        if (mDate.size() == position + 1) {
            ((ViewHolder) holder).view1.setVisibility(View.GONE);
        } else {
            ((ViewHolder) holder).view1.setVisibility(View.VISIBLE);
        }

        ((ViewHolder) holder).one_type_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is chosen by the size of the whole list, not by the row. With exactly
                // one entry the tap opens VoidViewActivity. With two or more entries, every row
                // opens VoidListActivity. Both pass the entry's id under "id".
                if (mDate.size() > 1) {
                    Intent intent = new Intent(mcontext, VoidListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", article.getId());
                    intent.putExtras(bundle);
                    mcontext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mcontext, VoidViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", article.getId());
                    intent.putExtras(bundle);
                    mcontext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDate.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row a distinct view type, so RecyclerView never hands
        // one row's holder to another.
        return position;
    }
}
