/*
 * Lists video entries from a list of ViodDate, reusing the article row layout. Each row shows the
 * title, the subtitle, an emptied third text and a Glide thumbnail. Tapping a row opens
 * VoidViewActivity with that entry's id, and the row count is simply the list size.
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
import com.dalvovio.app.activity.VoidViewActivity;
import com.dalvovio.common.beans.ViodDate;

import java.util.List;

public class TypeThreeViodAdapter extends RecyclerView.Adapter<TypeThreeViodAdapter.ViewHolder>{
    private List<ViodDate> mDate;
    private Context mContext;
    public TypeThreeViodAdapter(Context context, List<ViodDate> channelDate) {
       this.mDate=channelDate;
       this.mContext=context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_three, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Together with the positional view types below, this keeps a holder from being reused for
        // another entry. A thumbnail bound in one row therefore never appears on another.
        holder.setIsRecyclable(false);
        final ViodDate mViodDate=mDate.get(position);
        holder.TextView1.setText(mViodDate.getTitle());
        holder.TextView2.setText(mViodDate.getSubTitle());
        holder.TextView3.setText("");
        // Entries without an image path keep the layout's default image; otherwise R.mipmap.mr
        // stands in while loading and on failure.
        if (mViodDate.getImagePath()!=null){
            Glide.with(mContext)
                    .load(mViodDate.getImagePath())
                    .placeholder(R.mipmap.mr)
                    .error(R.mipmap.mr)
                    .into(holder.imageView);
        }
        holder.three_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, VoidViewActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("id",mViodDate.getId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return  mDate.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so the shared view pool never hands one row's view
        // to a different position.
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
