/*
 * Serves as the base view holder for list rows, holding an optional nested RecyclerView and a
 * header area. The constructor looks up each child view by a fixed id. The setters then act only
 * on the children they touch, so a caller should only use those whose ids exist in the inflated
 * layout. The banner holders extend this class and call its constructor with their own layouts.
 */
package com.dalvovio.app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;

public class BaseRVViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView childRecyclerView;
    private RelativeLayout header_rl;
    private TextView header_tv1, header_tv2;
    private ImageView header_iv;
    private LinearLayout myLinearLayout;

    /**
     * findViewById returns null for any id the row layout lacks, and the matching setter would
     * then throw.
     */
    public BaseRVViewHolder(@NonNull View itemView) {
        super(itemView);
        childRecyclerView = itemView.findViewById(R.id.myrecyclerview);
        header_rl = itemView.findViewById(R.id.header_rl);
        header_tv1 = itemView.findViewById(R.id.header_tv1);
        header_tv2 = itemView.findViewById(R.id.header_tv2);
        myLinearLayout = itemView.findViewById(R.id.myLinearLayout);
        header_iv = itemView.findViewById(R.id.header_iv);
    }

    public void setChildAdapter(RecyclerView.Adapter adapter) {
        childRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        childRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Decorations are added, not replaced, so calling this twice on one holder stacks two
     * decorations.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration decoration) {
        childRecyclerView.setLayoutManager(layoutManager);
        childRecyclerView.addItemDecoration(decoration);
    }

    public void setColor(int color) {
        childRecyclerView.setBackgroundColor(color);

    }

    public void headerShow() {
        // Nothing in this class hides the header again, so once shown it stays visible for that
        // holder.
        if (header_rl.getVisibility() == View.GONE) {
            header_rl.setVisibility(View.VISIBLE);
        }
    }

    public void setHeaderTv1(String header_tv) {
        header_tv1.setText(header_tv);
    }

    /**
     * The single-colour overload gives both header texts the same colour, while the two-argument
     * version below colours each one separately.
     */
    public void setHeaderTv1Color(int header_tv_color) {
        header_tv1.setTextColor(header_tv_color);
        header_tv2.setTextColor(header_tv_color);
    }

    public void setHeaderTv1Color(int header_tv_color, int header_tv2_color) {
        header_tv1.setTextColor(header_tv_color);
        header_tv2.setTextColor(header_tv2_color);
    }

    /**
     * The listener goes on the second header text only, not on the whole header area.
     */
    public void setOnOnClickListener(View.OnClickListener listener) {
        header_tv2.setOnClickListener(listener);
    }

    public void setRecyclerViewWidthHeight() {
        // The padding values are raw pixels, so the 30 px side inset looks narrower on denser
        // screens.
        myLinearLayout.setPadding(30, 0, 30, 0);
    }
}
