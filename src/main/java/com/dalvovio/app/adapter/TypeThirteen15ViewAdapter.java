/*
 * Shows one RecyclerView row holding two rounded banner images, taken from the first and second
 * entries of bannerList, so the list must hold at least two banners. Each image's click handler
 * checks the banner's fields in order. A non-empty code opens ColumnListActivity with it as "id";
 * otherwise a non-empty URL is opened; otherwise a non-empty ext value goes to
 * HomeActivity.InstanceActivity.setOneText. If all three are empty, a toast is shown. The two
 * handlers differ only in how they open a URL.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.activity.HomeActivity;
import com.dalvovio.app.activity.WebMeViewActivity;
import com.dalvovio.common.beans.ChannelIndextreeDate;
import com.dalvovio.common.net.utils.NetToastUtils;

import java.util.List;

public class TypeThirteen15ViewAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<ChannelIndextreeDate.Banner> bannerList;
    private Context mcontext;


    public TypeThirteen15ViewAdapter(Context context, List<ChannelIndextreeDate.Banner> bannerList) {
        this.mcontext=context;

        this.bannerList=bannerList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_thirteen15, parent, false);
        return new TypeThirteen15ViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
        final TypeThirteen15ViewAdapter.ViewHolder viewHolder=(TypeThirteen15ViewAdapter.ViewHolder)holder;
        // RoundedCorners takes its radius in pixels, so 30 here is not scaled by screen density.
        Glide.with(holder.itemView)
                .load(bannerList.get(0).getImagePath()) .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                .into(viewHolder.icon_13_2);
        Glide.with(holder.itemView)
                .load(bannerList.get(1).getImagePath()) .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                .into(viewHolder.icon_13_3);
        viewHolder.icon_13_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(bannerList.get(0).getCcode())){
                    if (TextUtils.isEmpty(bannerList.get(0).getUrl())){
                        if (TextUtils.isEmpty(bannerList.get(0).getExt())){
                            NetToastUtils.show(mcontext,"跳转路径错误，请联系管理员");
                        }else {
                            HomeActivity.InstanceActivity.setOneText(bannerList.get(0).getExt());
                        }
                    }else {
                        // The first banner's URL opens inside WebMeViewActivity, passed as
                        // "baseUrl" along with an empty "toptv".
                        Intent intent = new Intent(mcontext, WebMeViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("baseUrl", bannerList.get(0).getUrl());
                        bundle.putString("toptv", "");
                        intent.putExtras(bundle);
                        mcontext.startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(mcontext, ColumnListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bannerList.get(0).getCcode());
                    intent.putExtras(bundle);
                    mcontext.startActivity(intent);
                }
            }
        });
        viewHolder.icon_13_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(bannerList.get(1).getCcode())){
                    if (TextUtils.isEmpty(bannerList.get(1).getUrl())){
                        if (TextUtils.isEmpty(bannerList.get(1).getExt())){
                            NetToastUtils.show(mcontext,"跳转路径错误，请联系管理员");
                        }else {
                            HomeActivity.InstanceActivity.setOneText(bannerList.get(1).getExt());
                        }
                    }else {
                        // The second banner's URL goes to whichever app handles ACTION_VIEW for
                        // it. Any exception from starting it, such as no app accepting the URL, is
                        // caught and only printed, so the tap then does nothing visible.
                        Intent intent=new Intent(Intent.ACTION_VIEW);
                        try{
                            intent.setData(Uri.parse(bannerList.get(1).getUrl()));
                            mcontext.startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }else {
                    Intent intent = new Intent(mcontext, ColumnListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bannerList.get(1).getCcode());
                    intent.putExtras(bundle);
                    mcontext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Converts dp to pixels, rounding to nearest. With density 2.75, 10 dp gives 27.5 plus 0.5,
     * which truncates to 28.
     */
    public  int dpToPx(int dp) {
        float density = mcontext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    @Override
    public int getItemCount() {
        // The adapter always shows a single row, and both banners live inside it.
        return  1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a single row this always returns 0.
        return  position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView icon_13_2,icon_13_3;
        public ViewHolder(View itemView) {
            super(itemView);
            icon_13_2=itemView.findViewById(R.id.icon_13_2);
            icon_13_3=itemView.findViewById(R.id.icon_13_3);
        }
    }
}
