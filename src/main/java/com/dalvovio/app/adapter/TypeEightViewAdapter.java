/*
 * Shows the person list of a ChannelIndextreeDate as rows with title, source, author and a
 * circular cover image. Tapping a row opens ProfessionalActivity with that person's id.
 * getItemCount decides how many persons appear. Inside the column list screen it shows all of
 * them. Elsewhere it cuts the list to getShowSize when that limit is non-zero and smaller than the
 * list.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.activity.ProfessionalActivity;
import com.dalvovio.common.beans.ChannelIndextreeDate;

public class TypeEightViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mcontext;
    private ChannelIndextreeDate mDate;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView TextView1, TextView2, TextView4;
        ImageView ImageView1;
        RelativeLayout type_eighe_rl;

        public ViewHolder(View view) {
            super(view);
            TextView1 = view.findViewById(R.id.TextView1);
            type_eighe_rl = view.findViewById(R.id.type_eighe_rl);
            TextView2 = view.findViewById(R.id.TextView2);
            TextView4 = view.findViewById(R.id.TextView4);
            ImageView1 = view.findViewById(R.id.ImageView1);
        }
    }

    public TypeEightViewAdapter(Context mcontext, ChannelIndextreeDate mDate) {
        this.mDate = mDate;
        this.mcontext = mcontext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_eight, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are kept out of the recycle pool, and the view type equals the position, so each
        // row owns its views.
        holder.setIsRecyclable(false);
        // With no person list nothing is bound. getItemCount also returns 0 in that case, so no
        // row is requested.
        if (mDate.getPersonList() != null) {
            final ChannelIndextreeDate.Person person = mDate.getPersonList().get(position);
            ((ViewHolder) holder).TextView1.setText(person.getTitle());
            ((ViewHolder) holder).TextView2.setText(person.getSource());
            ((ViewHolder) holder).TextView4.setText(person.getAuthor());
            // Without a cover URL no request is made, so the image view keeps whatever its layout
            // defines.
            if (person.getCoverImage() != null) {
                // CircleCrop turns the loaded bitmap into a circle. The default "mr" image is
                // shown while loading and on failure.
                Glide.with(mcontext).load(person.getCoverImage()).placeholder(R.mipmap.mr).error(R.mipmap.mr).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(((ViewHolder) holder).ImageView1);
            }


            ((ViewHolder) holder).type_eighe_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mcontext, ProfessionalActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", person.getId());
                    intent.putExtras(bundle);
                    mcontext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // This static flag on ColumnListActivity turns off the showSize limit. When it is set but
        // the list is null, control falls through to the null check below and the count is 0.
        if (ColumnListActivity.isCoumnActivity) {
            if (mDate.getPersonList() != null) {
                return mDate.getPersonList().size();
            }
        }

        if (mDate.getPersonList() == null) {
            return 0;
        } else if (mDate.getPersonList().size() > mDate.getShowSize() && mDate.getShowSize() != 0) {
            return mDate.getShowSize();
        } else {
            return mDate.getPersonList().size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
