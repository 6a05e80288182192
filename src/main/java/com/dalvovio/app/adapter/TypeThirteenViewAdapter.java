/*
 * Shows one RecyclerView row containing four fixed image buttons, each opening ColumnListActivity
 * for a hard-coded column. onBindViewHolder attaches one click handler per image that puts a fixed
 * "id" and "name" into the Intent extras. No data list is involved, so the row behaves the same on
 * every bind.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;

public class TypeThirteenViewAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mcontext;
    public TypeThirteenViewAdapter(Context context) {
        this.mcontext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_thirteen, parent, false);
        return new TypeThirteenViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TypeThirteenViewAdapter.ViewHolder viewHolder=(TypeThirteenViewAdapter.ViewHolder)holder;
        // icon_13_1 through icon_13_4 map in order to ids 80 through 83, each passed as a string
        // with its own display name. The four handlers differ in nothing else.
        viewHolder.icon_13_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, ColumnListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "80");
                bundle.putString("name", "加入制止餐饮浪费我承诺行动");
                intent.putExtras(bundle);
                mcontext.startActivity(intent);
            }
        });
        viewHolder.icon_13_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, ColumnListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "81");
                bundle.putString("name", "承诺书下载");
                intent.putExtras(bundle);
                mcontext.startActivity(intent);
            }
        });
        viewHolder.icon_13_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, ColumnListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "82");
                bundle.putString("name", "承诺单位");
                intent.putExtras(bundle);
                mcontext.startActivity(intent);
            }
        });
        viewHolder.icon_13_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, ColumnListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "83");
                bundle.putString("name", "制止餐饮浪费案例征集活动");
                intent.putExtras(bundle);
                mcontext.startActivity(intent);
            }
        });
    }

    /**
     * Rounds dp to pixels to nearest. At density 1.5, 5 dp gives 7.5 plus 0.5, which truncates to
     * 8.
     */
    public  int dpToPx(int dp) {
        float density = mcontext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    @Override
    public int getItemCount() {
        // Exactly one row, holding all four images.
        return  1;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, since only position 0 exists.
        return  position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView icon_13_1,icon_13_2,icon_13_3,icon_13_4;
        public ViewHolder(View itemView) {
            super(itemView);
            icon_13_1=itemView.findViewById(R.id.icon_13_1);
            icon_13_2=itemView.findViewById(R.id.icon_13_2);
            icon_13_3=itemView.findViewById(R.id.icon_13_3);
            icon_13_4=itemView.findViewById(R.id.icon_13_4);
        }
    }
}
