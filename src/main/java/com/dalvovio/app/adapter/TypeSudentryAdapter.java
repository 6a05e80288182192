/*
 * Shows a list of course types as selectable tabs in a RecyclerView, with an optional footer row
 * that expands or collapses the list. The constructor sets the starting row count. getItemViewType
 * makes the last row a footer only when more than four models exist. onBindViewHolder either wires
 * the footer toggle or draws a tab with its selection highlight. Selection lives in
 * mSelectedPosition: tapping a tab reports the model id to the OnListener and refreshes the old
 * and new rows, so only one tab is highlighted.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;
import com.dalvovio.app.model.ShiyukeModel;

import java.util.List;

/**
 * 实用课程type_sudentry
 */
public class TypeSudentryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements View.OnClickListener{
    /**
     * ItemCountNun is the item count this adapter shows; a footer click changes it for this
     * adapter alone.
     */
    private Context mcontext;
    private  OnListener mListener;//点击事件监听
    private List<ShiyukeModel> ShiyukeModels;
    private int mSelectedPosition = 0;
    private static final int TYPE_ITEM = 0; //普通Item View
    private static final int TYPE_FOOTER = 1; //底部FootView
    private  boolean hasFooter=true;
    private  int   ItemCountNun;
    /**
     * Caps the starting count at four when the list holds more than four models. With 7 models,
     * rows 0 to 2 are models and row 3 is the footer; with 3 models, all three show and there is
     * no footer.
     */
    public TypeSudentryAdapter(Context mcontext, List<ShiyukeModel> ShiyukeModels, OnListener listener){
        this.mcontext=mcontext;
        this.mListener=listener;
        this.ShiyukeModels=ShiyukeModels;
        if (ShiyukeModels!=null&&ShiyukeModels.size()>4){
            ItemCountNun=4;
        }else {
            ItemCountNun=ShiyukeModels.size();
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two view types returned by getItemViewType reach here.
        if (viewType == TYPE_ITEM) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.sudentry_item, parent, false);
            return new ViewHolder(view);
        } else if(viewType == TYPE_FOOTER){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.sudenty_footer_item, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
           if (holder instanceof FooterViewHolder){
                final FooterViewHolder footerHolder=(FooterViewHolder)holder;
                 footerHolder.footer_rl.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         // Toggles on the footer's current label. From "展开" the count becomes size
                         // plus one, so with 7 models rows 0 to 6 are models and row 7 is the
                         // footer. From any other label it drops back to 4, three models plus the
                         // footer. notifyDataSetChanged is needed because both getItemCount and
                         // the footer position change.
                         if (footerHolder.footer_tv.getText().equals("展开")){
                             ItemCountNun=ShiyukeModels.size()+1;
                             footerHolder.footer_tv.setText("收起");
                             footerHolder.footer_iv.setImageResource(R.mipmap.footer_shang);
                             notifyDataSetChanged();
                         }else {
                             ItemCountNun=4;
                             footerHolder.footer_tv.setText("展开");
                             footerHolder.footer_iv.setImageResource(R.mipmap.footer_xia);
                             notifyDataSetChanged();
                         }
                     }
                 });
           }else if (holder instanceof ViewHolder){           //点击时选中当前Item，之前选中的去除选中状态
                ViewHolder itemholder=(ViewHolder)holder;
                 // mSelectedPosition starts at 0, so the first tab is highlighted before any tap.
                 if (position == mSelectedPosition) {
                     itemholder.sudentr_tv.setBackgroundResource(R.drawable.itme_top_zi_shape);
                     itemholder.sudentr_tv.setTextColor(mcontext.getResources().getColor(R.color.white));
                 } else {
                     itemholder.sudentr_tv.setBackgroundResource(R.drawable.itme_top_zi_of_shape);
                     itemholder.sudentr_tv.setTextColor(mcontext.getResources().getColor(R.color.zhuti));
                 }
                 itemholder.sudentryll.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         // The selection only moves when a listener is set; without one the tap
                         // does nothing.
                         if (null != mListener) {
                             mListener.OnListener(ShiyukeModels.get(position).getId());
                             // Rebinding the previously selected row first clears its highlight;
                             // then the new position is stored and rebound so it draws as
                             // selected.
                             if (mSelectedPosition != RecyclerView.NO_POSITION) {
                                 notifyItemChanged(mSelectedPosition);
                             }
                             mSelectedPosition = position;
                             notifyItemChanged(mSelectedPosition);
                         }
                     }
                 });

                 if (ShiyukeModels.size()!=position){
                     itemholder.sudentr_tv.setText(ShiyukeModels.get(position).getName());
                 }
           }

    }
    @Override
    public int getItemCount() {
        return  ItemCountNun;
    }

    @Override
    public int getItemViewType(int position) {
        // With four or fewer models every row is a tab, because the count then equals the list
        // size and no footer row exists.
        if (ShiyukeModels.size()>4){
            if (position==getItemCount()-1){
                return  TYPE_FOOTER;
            }
        }
           return TYPE_ITEM;
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView sudentr_tv;
        LinearLayout sudentryll;
        public ViewHolder(View itemView) {
            super(itemView);
            sudentr_tv=itemView.findViewById(R.id.sudentr_tv);
            sudentryll=itemView.findViewById(R.id.sudentryll);
        }
    }
    public class FooterViewHolder extends RecyclerView.ViewHolder{
        TextView footer_tv;
        RelativeLayout footer_rl;
        ImageView footer_iv;
        public FooterViewHolder(View itemView) {
            super(itemView);
            footer_tv=itemView.findViewById(R.id.footer_tv);
            footer_iv=itemView.findViewById(R.id.footer_iv);
            footer_rl=itemView.findViewById(R.id.footer_rl);

        }
    }
    @Override
    public void onClick(View view) {

    }
    //监听接口
    public interface  OnListener{
        /**
         * Receives the tapped model's getId value, before the selection highlight moves.
         */
        void OnListener(String  typeid);
    }
}
