/*
 * Renders a vertical list of content sections, each a ChannelIndextreeDate whose style number from
 * getIsStyle decides how its row is bound. Every row inflates the same anti_itme_fragment layout
 * into a BaseRVViewHolder. onBindViewHolder then gives that holder a nested child adapter and a
 * layout manager chosen by style, so each section is itself a scrolling list of its own articles
 * or banners. Most styles also show a header with the section name that opens ColumnListActivity
 * for that section; the FoodTop flag gates it. For example, styles [10, 3, 13] bind a banner with
 * no header, then a headed two-column grid, then an unheaded style-13 list.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.holder.BaseRVViewHolder;
import com.dalvovio.common.Utlis.GridSpacingItemDecoration;
import com.dalvovio.common.beans.ChannelIndextreeDate;

import java.util.List;

public class IntangibleCultureAdapter extends RecyclerView.Adapter<BaseRVViewHolder> {

    /**
     * Backing list, indexed directly by adapter position in onBindViewHolder and getItemViewType.
     * The constructors store the caller's reference, so the caller's later changes to it show up
     * here once RecyclerView is notified.
     */
    private List<ChannelIndextreeDate> items;
    /**
     * Used for colour lookups, for building every child adapter and for starting
     * ColumnListActivity. The click handlers start activities through it without adding
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mycontext;
    /**
     * Defaults to true, so the one-argument constructor shows section headers; passing false hides
     * the header, its click-through and, for style 15, the size call.
     */
    private Boolean FoodTop = true;


    /**
     * Leaves FoodTop at its default, so every style that can show a header does.
     */
    public IntangibleCultureAdapter(Context mycontext, List<ChannelIndextreeDate> items) {
        this.items = items;
        this.mycontext = mycontext;
    }

    /**
     * The boolean is autoboxed into the Boolean field, so FoodTop is never null whichever
     * constructor runs.
     */
    public IntangibleCultureAdapter(Context mycontext, List<ChannelIndextreeDate> items, boolean FoodTop) {
        this.items = items;
        this.mycontext = mycontext;
        this.FoodTop = FoodTop;
    }

    @NonNull
    @Override
    public BaseRVViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates one layout whatever the view type, so all styles share one row structure and
        // differ only in what onBindViewHolder sets. attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.anti_itme_fragment, parent, false);
        return new BaseRVViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRVViewHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not put it back in its pool for
        // reuse at another position. The header, colours and click listener set below therefore
        // stay with this one item.
        holder.setIsRecyclable(false);
        // Effectively final local, so the anonymous click listeners below capture this item and
        // read its id and name when tapped, not at bind time.
        ChannelIndextreeDate item = items.get(position);
        // Each case configures the holder in full. A style outside 1 to 15 matches no case, and
        // the row keeps the layout as inflated, with no child adapter.
        switch (item.getIsStyle()) {
            case 1:
                // Called before the header in styles 1 to 9, 11, 12, 13 and 14. Style 10 never
                // calls it, and style 15 calls it only when FoodTop is true.
                holder.setRecyclerViewWidthHeight();
                // Skipped when the three-argument constructor passed false, so the row then shows
                // no header and has no click-through, only its child list.
                if(FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    // Styles 1 to 9 pass two colours, white then red; styles 11, 12 and 14 use the
                    // one-colour overload instead.
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.white),mycontext.getResources().getColor(R.color.red));
                    // Tapping opens the section's column list. The Bundle carries the section id
                    // under "id" and its display name under "name", both read from the captured
                    // item.
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());
                            bundle.putString("name", item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                // Style 1's child adapter receives the whole section item, not only one of its
                // lists.
                holder.setChildAdapter(new TypeOneViewAdapter(mycontext, item));
                // Built from the row's own context. Styles 1, 2, 4, 7, 9, 10, 11, 12, 13, 14 and
                // 15 all lay out their child list this way, as a single vertical column.
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                break;
            case 2:
                holder.setRecyclerViewWidthHeight();
                if(FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.white),mycontext.getResources().getColor(R.color.red));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());
                            bundle.putString("name", item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                // Style 2 binds like style 1 apart from its own child adapter.
                holder.setChildAdapter(new TypeTwoViewAdapter(mycontext, item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                break;
            case 3:
                holder.setRecyclerViewWidthHeight();
                if(FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.white),mycontext.getResources().getColor(R.color.red));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());
                            bundle.putString("name", item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                // Styles 3, 5, 6 and 8 are the grid styles. Each lays its child items out in two
                // columns.
                holder.setChildAdapter(new TypeThreeViewAdapter(mycontext, item));
                // The decoration's first argument is the same 2 as the grid's column count; 40 and
                // false are passed as its other arguments.
                holder.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2)
                ,new GridSpacingItemDecoration(2, 40, false));
                break;
            case 4:
                holder.setRecyclerViewWidthHeight();
                if(FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.white),mycontext.getResources().getColor(R.color.red));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());
                            bundle.putString("name", item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                // Style 4 binds like style 1 apart from its own child adapter.
                holder.setChildAdapter(new TypeFourViewAdapter(mycontext, item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                break;
            case 5:
                holder.setRecyclerViewWidthHeight();
                if(FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.white),mycontext.getResources().getColor(R.color.red));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());
                            bundle.putString("name", item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                // Style 5 shares style 3's two-column grid and decoration.
                holder.setChildAdapter(new TypeFiveViewAdapter(mycontext, item));
                holder.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2)
                ,new GridSpacingItemDecoration(2, 40, false));
                break;
            case 6:
                holder.setRecyclerViewWidthHeight();
                if(FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.white),mycontext.getResources().getColor(R.color.red));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());
                            bundle.putString("name", item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                // Style 6 shares style 3's two-column grid and decoration.
                holder.setChildAdapter(new TypeSixViewAdapter(mycontext, item));
                holder.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2)
                ,new GridSpacingItemDecoration(2, 40, false));
                break;
            case 7:
                holder.setRecyclerViewWidthHeight();
                if(FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.white),mycontext.getResources().getColor(R.color.red));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());
                            bundle.putString("name", item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                // Style 7 binds like style 1 apart from its own child adapter.
                holder.setChildAdapter(new TypeSevenViewAdapter(mycontext, item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                break;
            case 8:
                holder.setRecyclerViewWidthHeight();
                if(FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.white),mycontext.getResources().getColor(R.color.red));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());
                            bundle.putString("name", item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                // Style 8 shares style 3's two-column grid and decoration.
                holder.setChildAdapter(new TypeEightViewAdapter(mycontext, item));
                holder.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2)
                ,new GridSpacingItemDecoration(2, 40, false));
                break;
            case 9:
                holder.setRecyclerViewWidthHeight();
                if(FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.white),mycontext.getResources().getColor(R.color.red));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());
                            bundle.putString("name", item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                // Style 9 binds like style 1 apart from its own child adapter.
                holder.setChildAdapter(new TypeNineViewAdapter(mycontext, item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                break;
            case 10:
                // Style 10 shows no header and skips the size call, whatever FoodTop is. Its child
                // adapter gets only the item's banner list plus the fixed arguments false and an
                // empty string.
                holder.setChildAdapter(new TypeBannerViewAdapter(mycontext, item.getBannerList(),false,""));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                break;
            case 11:
                holder.setRecyclerViewWidthHeight();
                if(FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    // Styles 11, 12 and 14 pass one colour resource to the header, not the white
                    // and red pair.
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());
                            bundle.putString("name", item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                // Passes only the section's article list. The child adapter never sees the item's
                // id or name.
                holder.setChildAdapter(new TypeElevenBannerViewAdapter(mycontext, item.getArticleList()));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                break;
            case 12:
                holder.setRecyclerViewWidthHeight();
                if(FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());
                            bundle.putString("name", item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                // Style 12 passes the whole item to its child adapter, like styles 1 to 9.
                holder.setChildAdapter(new TypeTwelveViewAdapter(mycontext, item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                break;
            case 13:
                holder.setRecyclerViewWidthHeight();
                // Style 13 never shows a header, even with FoodTop true. Its child adapter gets
                // only the context, so what it shows does not depend on this item.
                holder.setChildAdapter(new TypeThirteenViewAdapter(mycontext));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                break;
            case 14:
                holder.setRecyclerViewWidthHeight();
                if(FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());
                            bundle.putString("name", item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                // Same header and article list as style 11, but bound to a separate adapter class.
                holder.setChildAdapter(new TypeElevenBannerView14Adapter(mycontext, item.getArticleList()));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                break;
            case 15:
                // For style 15, FoodTop controls only the size call; no header is shown in either
                // case.
                if(FoodTop) {
                    holder.setRecyclerViewWidthHeight();
                }
                // Style 15 passes the banner list, like style 10, but to its own adapter and
                // without the extra arguments.
                holder.setChildAdapter(new TypeThirteen15ViewAdapter(mycontext,item.getBannerList()));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                break;

        }
    }

    @Override
    public int getItemCount() {
        // One row per section; the constructors do not check the list for null.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reports the style number, so RecyclerView keeps holders of different styles in separate
        // pools. With styles [1, 1, 3], positions 0 and 1 share type 1 and position 2 is type 3.
        return items.get(position).getIsStyle();
    }


}
