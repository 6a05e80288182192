/*
 * Shows exactly four rows, each inflated from me_zhengshu_item with nothing bound into it.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;
import com.dalvovio.common.beans.ChannelIndextreeDate;

public class CertificateViewAdapter extends RecyclerView.Adapter<CertificateViewAdapter.ViewHolder>{
    private ChannelIndextreeDate mDate;
    private Context mContext;

    public CertificateViewAdapter(Context context, ChannelIndextreeDate items){
        this.mDate = items;
        this.mContext=context;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View view){
            super(view);
        }

    }
    /**
     * Each position is its own view type (0 to 3), so holders are never shared between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public CertificateViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.me_zhengshu_item,parent,false);

        return new CertificateViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CertificateViewAdapter.ViewHolder holder, int position) {
        // Holders are kept out of the recycled pool, and no data is bound.
        holder.setIsRecyclable(false);

    }


    @Override
    public int getItemCount() {
        // Row count is constant at 4 and does not depend on mDate.
        return 4;
    }
}
