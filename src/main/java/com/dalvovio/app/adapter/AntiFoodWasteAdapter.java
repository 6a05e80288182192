/*
 * Turns a list of ChannelIndextreeDate entries into RecyclerView rows, where each row hosts a
 * nested list whose adapter and layout depend on the entry's style number. getItemViewType reports
 * that style, and onCreateViewHolder inflates one shared row layout for every style.
 * onBindViewHolder then fills the row: for most styles it sizes the nested list, may show a header
 * with the entry's name that opens ColumnListActivity, and attaches a style-specific child adapter
 * with a vertical list or a two-column grid. The FoodTop flag, fixed at construction, decides
 * whether headers appear. getItemViewType, onBindViewHolder and getItemCount all index items
 * directly, so the list must stay in step with notifications to the adapter.
 */
package com.dalvovio.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.holder.BaseRVViewHolder;
import com.dalvovio.common.Utlis.GridSpacingItemDecoration;
import com.dalvovio.common.beans.ChannelIndextreeDate;

import java.util.List;

/**
 * Lint's NewApi check is switched off for every member of this class, so API-level warnings are
 * not reported anywhere below.
 */
@SuppressLint("NewApi")
public class AntiFoodWasteAdapter extends RecyclerView.Adapter<BaseRVViewHolder> {
    /**
     * Context used to resolve the header colour, to build every child adapter and to start
     * ColumnListActivity from header clicks; it is kept for the adapter's whole lifetime.
     */
    private Context mycontext;
    /**
     * Entries shown, held by reference rather than copied; an entry's index is its row position,
     * and its getIsStyle value picks both the row's view type and its binding branch.
     */
    private List<ChannelIndextreeDate> items;
    /**
     * Boxed flag defaulting to true that decides whether headers are shown and, for style 15 only,
     * whether the nested list is resized; it is assigned only in a constructor, so a different
     * setting needs a new adapter.
     */
    private Boolean FoodTop=true;

    /**
     * Leaves FoodTop at its default of true, so headers appear for every style whose branch has
     * one.
     */
    public AntiFoodWasteAdapter(Context mycontext, List<ChannelIndextreeDate> items) {
        this.items = items;
        this.mycontext = mycontext;
    }

    /**
     * Passing false for isTop suppresses every header and, for style 15, skips the nested-list
     * resize; child adapters and layout managers are bound the same way either way.
     */
    public AntiFoodWasteAdapter(Context mycontext, List<ChannelIndextreeDate> items,boolean isTop) {
        this.items = items;
        this.mycontext = mycontext;
        this.FoodTop=isTop;
    }

    /**
     * The entry's style number is used directly as the view type, so an entry with getIsStyle 3
     * yields type 3 and RecyclerView only matches holders of the same type, even though every type
     * inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getIsStyle();
    }

    /**
     * viewType is not read here: all styles share intangible_itme_fragment, and every difference
     * between styles is applied later in onBindViewHolder.
     */
    @Override
    public BaseRVViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving it detached, because RecyclerView adds the view itself and would
        // fail if it already had a parent.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.intangible_itme_fragment, parent, false);
        return new BaseRVViewHolder(view);
    }

    /**
     * Looks up the entry at position and configures the holder by its style; a style outside 1 to
     * 15 matches no case, so that row is left as inflated, with no child adapter or layout manager
     * set.
     */
    @Override
    public void onBindViewHolder(BaseRVViewHolder holder, int position) {
        // Marks the holder non-recyclable so it is not put back in the shared pool and reused for
        // another position; binding only ever shows headers and attaches listeners, never hides or
        // clears them, so a reused row could otherwise keep another entry's header.
        holder.setIsRecyclable(false);
        // Declared final because the click listeners created below capture it and read its id and
        // name when tapped rather than when bound.
        final ChannelIndextreeDate item = items.get(position);
        // Every branch pairs a child adapter with a layout manager passed through the holder;
        // styles 3, 5, 6 and 8 use a two-column grid and the rest a vertical list, style 10 skips
        // both the sizing and header steps, and styles 13 and 15 never show a header.
        switch (item.getIsStyle()) {
            // Style 1 shows a header when FoodTop is set and then binds its own child adapter in a
            // vertical list; styles 2, 4, 7, 9 and 12 follow exactly the same pattern with their
            // own adapters.
            case 1:
                // Sizing runs before the header and adapter are set, and it happens in every
                // branch except style 10 and, when FoodTop is false, style 15.
                holder.setRecyclerViewWidthHeight();
                // With FoodTop false the header stays as inflated and no click listener is
                // attached, so the row offers no route to ColumnListActivity.
                if (FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    // The header text colour is read from the zhuti colour resource through the
                    // context on each bind.
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    // The listener captures item, so a tap opens the column list for the entry
                    // this row was bound to, reading its id and name at tap time.
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens ColumnListActivity with the entry's id and name as String
                            // extras under the keys "id" and "name", grouped in a Bundle and
                            // copied into the Intent; every header branch repeats this listener
                            // unchanged, so changing the keys means editing each copy and matching
                            // the receiving screen.
                            Intent intent=new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("id",item.getId());
                            bundle.putString("name",item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                // Styles 1 to 9 and 12 pass the whole entry to their child adapter, styles 10, 11,
                // 14 and 15 pass only its banner or article list, and style 13 passes nothing from
                // it.
                holder.setChildAdapter(new TypeOneViewAdapter(mycontext, item));
                // Built from the row view's context rather than mycontext; vertical and not
                // reversed, so children stack top to bottom in list order.
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), OrientationHelper.VERTICAL, false));
                break;
            case 2:
                holder.setRecyclerViewWidthHeight();
                if (FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("id",item.getId());
                            bundle.putString("name",item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                holder.setChildAdapter(new TypeTwoViewAdapter(mycontext, item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), OrientationHelper.VERTICAL, false));
                break;
            // Style 3 keeps the header behaviour of style 1 but lays its children out as a grid
            // instead of a vertical list.
            case 3:
                holder.setRecyclerViewWidthHeight();
                if (FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("id",item.getId());
                            bundle.putString("name",item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });}
                holder.setChildAdapter(new TypeThreeViewAdapter(mycontext, item));
                // A two-column GridLayoutManager is passed to the holder together with a
                // GridSpacingItemDecoration for the same span count of 2, so both numbers must
                // change together if the column count changes; styles 5, 6 and 8 repeat this exact
                // setup.
                holder.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2), new GridSpacingItemDecoration(2, 40, false));
                break;
            case 4:
                holder.setRecyclerViewWidthHeight();
                if (FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("id",item.getId());
                            bundle.putString("name",item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                holder.setChildAdapter(new TypeFourViewAdapter(mycontext, item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), OrientationHelper.VERTICAL, false));
                break;
            case 5:
                holder.setRecyclerViewWidthHeight();
                if (FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("id",item.getId());
                            bundle.putString("name",item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                holder.setChildAdapter(new TypeFiveViewAdapter(mycontext, item));
                holder.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2), new GridSpacingItemDecoration(2, 40, false));
                break;
            case 6:
                holder.setRecyclerViewWidthHeight();
                if (FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("id",item.getId());
                            bundle.putString("name",item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                holder.setChildAdapter(new TypeSixViewAdapter(mycontext, item));
                holder.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2), new GridSpacingItemDecoration(2, 40, false));
                break;
            case 7:
                holder.setRecyclerViewWidthHeight();
                if (FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("id",item.getId());
                            bundle.putString("name",item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                holder.setChildAdapter(new TypeSevenViewAdapter(mycontext, item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), OrientationHelper.VERTICAL, false));
                break;
            case 8:
                holder.setRecyclerViewWidthHeight();
                if (FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("id",item.getId());
                            bundle.putString("name",item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                holder.setChildAdapter(new TypeEightViewAdapter(mycontext, item));
                holder.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2), new GridSpacingItemDecoration(2, 40, false));
                break;
            case 9:
                holder.setRecyclerViewWidthHeight();
                if (FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("id",item.getId());
                            bundle.putString("name",item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                holder.setChildAdapter(new TypeNineViewAdapter(mycontext, item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), OrientationHelper.VERTICAL, false));
                break;
            // Style 10 skips resizing and the header entirely, whatever FoodTop is, and binds only
            // the entry's banner list, so no other field of the entry reaches its child adapter.
            case 10:
                holder.setChildAdapter(new TypeBannerViewAdapter(mycontext, item.getBannerList(), false,""));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), OrientationHelper.VERTICAL, false));
                break;
            // Style 11 shows the header like styles 1 to 9 but binds only the entry's article
            // list.
            case 11:
                holder.setRecyclerViewWidthHeight();
                if (FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("id",item.getId());
                            bundle.putString("name",item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                holder.setChildAdapter(new TypeElevenBannerViewAdapter(mycontext, item.getArticleList()));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), OrientationHelper.VERTICAL, false));
                break;
            case 12:
                holder.setRecyclerViewWidthHeight();
                if (FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("id",item.getId());
                            bundle.putString("name",item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                holder.setChildAdapter(new TypeTwelveViewAdapter(mycontext, item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), OrientationHelper.VERTICAL, false));
                break;
            // Style 13 is resized but never gets a header, and its child adapter receives only the
            // context, so nothing from the entry reaches it.
            case 13:
                holder.setRecyclerViewWidthHeight();
                holder.setChildAdapter(new TypeThirteenViewAdapter(mycontext));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), OrientationHelper.VERTICAL, false));
                break;
            // Style 14 mirrors style 11, header included, with a different adapter over the same
            // article list.
            case 14:
                holder.setRecyclerViewWidthHeight();
                if (FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mycontext, ColumnListActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("id",item.getId());
                            bundle.putString("name",item.getName());
                            intent.putExtras(bundle);
                            mycontext.startActivity(intent);
                        }
                    });
                }
                holder.setChildAdapter(new TypeElevenBannerView14Adapter(mycontext, item.getArticleList()));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), OrientationHelper.VERTICAL, false));
                break;
            // Style 15 never shows a header; here FoodTop only decides whether the nested list is
            // resized before the banner list is bound.
            case 15:
                if (FoodTop) {
                    holder.setRecyclerViewWidthHeight();
                }
                holder.setChildAdapter(new TypeThirteen15ViewAdapter(mycontext, item.getBannerList()));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), OrientationHelper.VERTICAL, false));
                break;
        }

    }

    /**
     * Row count is the live size of items, so additions or removals appear only once the adapter
     * is notified, and an empty list renders no rows.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }


}
