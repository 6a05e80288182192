/*
 * Shows a list of image URLs as rows, each with a second image view whose clicks report that row's
 * position. A trailing footer row reports clicks through OnListenerShow. setList supplies the URLs
 * and decides whether the footer exists: exactly six URLs hide it, and any other count shows it.
 * getItemCount and getItemViewType derive from that decision, and onCreateViewHolder picks the
 * layout from the resulting type.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvovio.app.R;

import java.util.List;

public class FoodeduAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{


    /**
     * Null until setList is called. While null, the adapter reports one row, which is the footer
     * because hasFooter starts as true.
     */
    private List<String> imageUrls;
    private Context mcontext;
    private boolean hasFooter = true;

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    /**
     * Receives both click kinds. Each call checks it for null first, so a null listener simply
     * drops clicks.
     */
    private OnListener mListener;

    public interface OnListener { //创建一个接口
        public void OnListenerShow();
        public void OnListener(int position);
    }


    public FoodeduAdapter(Context context, OnListener listener){
        this.mcontext=context;
        this.mListener = listener;
    }


    /**
     * 数据源
     *
     * @param list
     */
    public void setList(List<String> list) {
        // The list is kept by reference, and a null list throws at list.size(). No notify call is
        // made here, so the caller refreshes the adapter after setting data.
        imageUrls = list;
        // Example: 6 URLs give 6 rows and no footer, while 4 URLs give 5 rows, the last being the
        // footer.
        if (list.size() == 6) {
            hasFooter = false;
        } else {
            hasFooter = true;
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foodedu_item, parent, false);
            //创建一个ViewHolder
            return new ViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            //进行判断显示类型，来创建返回不同的View
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foodedu_item_footer, parent, false);
            return new FooterViewHolder(view);
        }
        // Only reached for a viewType other than TYPE_ITEM or TYPE_FOOTER, which getItemViewType
        // never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            footerHolder.footer_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.OnListenerShow();
                    }
                }
            });
        }else if (holder instanceof ViewHolder){
            //在这里可以进行数据绑定，以及点击事件的监听
            ViewHolder myHolder = ((ViewHolder) holder);
            if (imageUrls != null && imageUrls.size() != position) {

                // A null entry leaves the image slot invisible. A non-null one loads through
                // Glide, showing default1 while loading and on error.
                if (imageUrls.get(position) !=null) {
                    myHolder.footer_iv_center.setVisibility(View.VISIBLE);

                    Glide.with(mcontext)
                            .load(imageUrls.get(position))
                            .placeholder(R.mipmap.default1)
                            .error(R.mipmap.default1)

                            .into(myHolder.footer_iv_center);
                }else {
                    myHolder.footer_iv_center.setVisibility(View.INVISIBLE);
                }
            }

            // position is captured at bind time and passed to OnListener(int) when this view is
            // clicked.
            myHolder.footer_iv_xx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnListener(position);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Example: 3 URLs with hasFooter true count 4 rows.
        return imageUrls != null ? imageUrls.size()+(hasFooter?1 : 0) : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is only ever the last position; with 5 rows it is index 4.
        if (hasFooter && position == getItemCount() -1) {// 最后一项  value of hasFooter 是否有脚视图
            return TYPE_FOOTER; //底部
        }else{
            return TYPE_ITEM;   //普通
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout footer_rl;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footer_rl = itemView.findViewById(R.id.footer_rl);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView footer_iv_center,footer_iv_xx;

        public ViewHolder(View itemView) {
            super(itemView);
            footer_iv_center= itemView.findViewById(R.id.footer_iv_center);
            footer_iv_xx= itemView.findViewById(R.id.footer_iv_xx);
        }
    }


    @Override
    public void onClick(View v) {

    }
}
