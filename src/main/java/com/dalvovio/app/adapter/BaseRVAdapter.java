/*
 * Renders a vertical list of page sections, one row per ChannelIndextreeDate, where the numeric
 * style from getIsStyle decides which nested adapter and layout manager fill the row's inner
 * RecyclerView. Every row inflates the same base_fragment layout into a BaseRVViewHolder.
 * onBindViewHolder configures that holder in a fixed order: an optional setRecyclerViewWidthHeight
 * call, an optional titled header that opens ColumnListActivity for the section, then a child
 * adapter and its layout manager. Two flags shared by all rows steer this: FoodTop, fixed at
 * construction, controls headers, and showBanner, changeable through setBanner, controls sizing
 * and the banner section.
 */
package com.dalvovio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvovio.app.R;
import com.dalvovio.app.activity.ColumnListActivity;
import com.dalvovio.app.holder.BaseRVViewHolder;
import com.dalvovio.common.Utlis.GridSpacingItemDecoration;
import com.dalvovio.common.beans.ChannelIndextreeDate;

import java.util.List;

public class BaseRVAdapter extends RecyclerView.Adapter<BaseRVViewHolder> {
    /**
     * Section descriptors in display order. The reference passed to a constructor is stored as
     * given, so position i here is adapter position i. The list must be non-null, because
     * getItemCount and getItemViewType read it directly.
     */
    private List<ChannelIndextreeDate> items;
    //判断有没有头
    private Boolean FoodTop=true;

    /**
     * When false, most styles call setRecyclerViewWidthHeight on their holder and style 10 passes
     * false to its banner adapter. Style 14 calls setRecyclerViewWidthHeight whatever this is.
     * Defaults to true and changes only through setBanner.
     */
    private Boolean showBanner=true;

    /**
     * Passed to every child adapter that takes one. Also used for the header colour lookup and as
     * the Context that starts ColumnListActivity from header clicks.
     */
    private Context mycontext;

    private Boolean isSYK=false;

    /**
     * Dispatches on the row's style number. Styles 1-9, 11, 12 and 14 can show a header that opens
     * the section's column list; styles 10, 13 and 15 never do. A style outside 1-15 matches no
     * case, leaving the inflated layout with no child adapter. Styles 3, 5, 6 and 8 lay their
     * children out in a two-column grid and every other style uses a vertical list. The header
     * block is written out separately in each case, so a change to header behaviour has to be made
     * in every one of them.
     */
    @Override
    public void onBindViewHolder(BaseRVViewHolder holder,int position) {
        // Keeps the holder out of RecyclerView's recycled pool. A header shown or a child adapter
        // set for one section is therefore not carried over to a row at another position.
        holder.setIsRecyclable(false);
        // Final so the anonymous header click listeners below can capture it and read this row's
        // id and name at click time.
        final ChannelIndextreeDate item = items.get(position);

        // The same value getItemViewType returns, so RecyclerView keeps holders of different
        // styles apart even though they share one layout.
        switch (item.getIsStyle()){
            //类型1
            case 1:{

                // With banners hidden, the inner list is resized through the holder before any
                // content is attached. The same check appears in every style except 10, which
                // skips it, and 14, which resizes unconditionally.
                if (!showBanner){
                    holder.setRecyclerViewWidthHeight();
                }

                // The header only appears when FoodTop is true; the two-argument constructor
                // leaves it at true.
                if (FoodTop){
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    // A header click opens ColumnListActivity carrying the section's id and name
                    // as string extras under the keys "id" and "name". Every headed style uses
                    // these same keys.
                    holder.setOnOnClickListener (new

                          View.OnClickListener(){
                              @Override
                              public void onClick (View v){
                                  Intent intent = new Intent(mycontext, ColumnListActivity.class);
                                  Bundle bundle = new Bundle();
                                  bundle.putString("id", item.getId());
                                  bundle.putString("name", item.getName());
                                  intent.putExtras(bundle);
                                  mycontext.startActivity(intent);
                              }
                          });

                }
                // Child adapter receives the whole section item, and the vertical
                // LinearLayoutManager set next stacks its entries one per line.
                holder.setChildAdapter(new TypeOneViewAdapter(mycontext,item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            }break;

            //类型2
            case 2:{

                if (!showBanner){
                    holder.setRecyclerViewWidthHeight();
                }


                if (FoodTop){
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener (new

                                                         View.OnClickListener(){
                                                             @Override
                                                             public void onClick (View v){
                                                                 Intent intent = new Intent(mycontext, ColumnListActivity.class);
                                                                 Bundle bundle = new Bundle();
                                                                 bundle.putString("id", item.getId());
                                                                 bundle.putString("name", item.getName());
                                                                 intent.putExtras(bundle);
                                                                 mycontext.startActivity(intent);
                                                             }
                                                         });


                }

                // Same sequence as style 1; only the child adapter class differs.
                holder.setChildAdapter(new TypeTwoViewAdapter(mycontext,item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            }break;

            //类型3，两列网格显示
            case 3:{

                if (!showBanner){
                    holder.setRecyclerViewWidthHeight();
                }


                if (FoodTop){
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener (new

                                                         View.OnClickListener(){
                                                             @Override
                                                             public void onClick (View v){
                                                                 Intent intent = new Intent(mycontext, ColumnListActivity.class);
                                                                 Bundle bundle = new Bundle();
                                                                 bundle.putString("id", item.getId());
                                                                 bundle.putString("name", item.getName());
                                                                 intent.putExtras(bundle);
                                                                 mycontext.startActivity(intent);
                                                             }
                                                         });


                }

                holder.setChildAdapter(new TypeThreeViewAdapter(mycontext,item));
                // Two-column grid. GridSpacingItemDecoration gets span count 2 to match the
                // GridLayoutManager, spacing value 40 and false for its third flag. Styles 5, 6
                // and 8 use the identical pair, so changing the column count means changing both
                // arguments in all four places.
                holder.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2), new GridSpacingItemDecoration(2, 40, false));
            }break;

            //类型4
            case 4:{

                if (!showBanner){
                    holder.setRecyclerViewWidthHeight();
                }

                if (FoodTop){
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener (new

                                                         View.OnClickListener(){
                                                             @Override
                                                             public void onClick (View v){
                                                                 Intent intent = new Intent(mycontext, ColumnListActivity.class);
                                                                 Bundle bundle = new Bundle();
                                                                 bundle.putString("id", item.getId());
                                                                 bundle.putString("name", item.getName());
                                                                 intent.putExtras(bundle);
                                                                 mycontext.startActivity(intent);
                                                             }
                                                         });

                }
                holder.setChildAdapter(new TypeFourViewAdapter(mycontext,item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            }break;

            //类型5
            case 5:{

                if (!showBanner){
                    holder.setRecyclerViewWidthHeight();
                }


                if (FoodTop){
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener (new

                                                         View.OnClickListener(){
                                                             @Override
                                                             public void onClick (View v){
                                                                 Intent intent = new Intent(mycontext, ColumnListActivity.class);
                                                                 Bundle bundle = new Bundle();
                                                                 bundle.putString("id", item.getId());
                                                                 bundle.putString("name", item.getName());
                                                                 intent.putExtras(bundle);
                                                                 mycontext.startActivity(intent);
                                                             }
                                                         });
                }
                holder.setChildAdapter(new TypeFiveViewAdapter(mycontext,item));
                holder.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2), new GridSpacingItemDecoration(2, 40, false));
            }break;

            //类型6
            case 6:{

                if (!showBanner){
                    holder.setRecyclerViewWidthHeight();
                }


                if (FoodTop){
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener (new

                                                         View.OnClickListener(){
                                                             @Override
                                                             public void onClick (View v){
                                                                 Intent intent = new Intent(mycontext, ColumnListActivity.class);
                                                                 Bundle bundle = new Bundle();
                                                                 bundle.putString("id", item.getId());
                                                                 bundle.putString("name", item.getName());
                                                                 intent.putExtras(bundle);
                                                                 mycontext.startActivity(intent);
                                                             }
                                                         });
                }
                holder.setChildAdapter(new TypeSixViewAdapter(mycontext,item));
                holder.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2), new GridSpacingItemDecoration(2, 40, false));
            }break;

            //类型7
            case 7:{

                if (!showBanner){
                    holder.setRecyclerViewWidthHeight();
                }

                if (FoodTop){
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener (new

                                                         View.OnClickListener(){
                                                             @Override
                                                             public void onClick (View v){
                                                                 Intent intent = new Intent(mycontext, ColumnListActivity.class);
                                                                 Bundle bundle = new Bundle();
                                                                 bundle.putString("id", item.getId());
                                                                 bundle.putString("name", item.getName());
                                                                 intent.putExtras(bundle);
                                                                 mycontext.startActivity(intent);
                                                             }
                                                         });

                }
                holder.setChildAdapter(new TypeSevenViewAdapter(mycontext,item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            }break;

            //类型8
            case 8:{

                if (!showBanner){
                    holder.setRecyclerViewWidthHeight();
                }


                if (FoodTop){
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener (new

                                                         View.OnClickListener(){
                                                             @Override
                                                             public void onClick (View v){
                                                                 Intent intent = new Intent(mycontext, ColumnListActivity.class);
                                                                 Bundle bundle = new Bundle();
                                                                 bundle.putString("id", item.getId());
                                                                 bundle.putString("name", item.getName());
                                                                 intent.putExtras(bundle);
                                                                 mycontext.startActivity(intent);
                                                             }
                                                         });
                }

                holder.setChildAdapter(new TypeEightViewAdapter(mycontext,item));
                holder.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2), new GridSpacingItemDecoration(2, 40, false));
            }break;

            //类型9
            case 9:{

                if (!showBanner){
                    holder.setRecyclerViewWidthHeight();
                }

                if (FoodTop){
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener (new

                                                         View.OnClickListener(){
                                                             @Override
                                                             public void onClick (View v){
                                                                 Intent intent = new Intent(mycontext, ColumnListActivity.class);
                                                                 Bundle bundle = new Bundle();
                                                                 bundle.putString("id", item.getId());
                                                                 bundle.putString("name", item.getName());
                                                                 intent.putExtras(bundle);
                                                                 mycontext.startActivity(intent);
                                                             }
                                                         });
                }
                holder.setChildAdapter(new TypeNineViewAdapter(mycontext,item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            }break;

            //类型10 轮播
            case 10:{
                // Banner style has no header and no resize call. The adapter gets the banner list,
                // the showBanner flag and the section name, so here showBanner reaches the child
                // adapter instead of triggering setRecyclerViewWidthHeight.
                holder.setChildAdapter(new TypeBannerViewAdapter(mycontext, item.getBannerList(), showBanner, item.getName()));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            }break;



            //类型11
            case 11:{

                if (!showBanner){
                    holder.setRecyclerViewWidthHeight();
                }




                if (FoodTop){
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener (new

                                                         View.OnClickListener(){
                                                             @Override
                                                             public void onClick (View v){
                                                                 Intent intent = new Intent(mycontext, ColumnListActivity.class);
                                                                 Bundle bundle = new Bundle();
                                                                 bundle.putString("id", item.getId());
                                                                 bundle.putString("name", item.getName());
                                                                 intent.putExtras(bundle);
                                                                 mycontext.startActivity(intent);
                                                             }
                                                         });
                }
                // Unlike styles 1-9, this child adapter receives only the section's article list,
                // not the whole item.
                holder.setChildAdapter(new TypeElevenBannerViewAdapter(mycontext, item.getArticleList()));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));


            }break;

            // Style 12 follows the styles 1-9 pattern: optional resize, optional header, then a
            // child adapter given the full item inside a vertical list.
            case 12:{

                if (!showBanner){
                    holder.setRecyclerViewWidthHeight();
                }


                if (FoodTop) {
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener(new

                                                        View.OnClickListener() {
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
                holder.setChildAdapter(new TypeTwelveViewAdapter(mycontext, item));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));

            }break;

            // Style 13 shows no header and passes no section data. Its child adapter is built from
            // the Context alone, so the item's fields do not change this row.
            case 13:{
                if (!showBanner){
                    holder.setRecyclerViewWidthHeight();
                }
                holder.setChildAdapter(new TypeThirteenViewAdapter(mycontext));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));

            }break;

            case 14:{
                // Style 14 resizes its inner list on every bind, independent of showBanner.
                // Otherwise it mirrors style 11, using its own article-list adapter.
                holder.setRecyclerViewWidthHeight();

                if (FoodTop){
                    holder.headerShow();
                    holder.setHeaderTv1(item.getName());
                    holder.setHeaderTv1Color(mycontext.getResources().getColor(R.color.zhuti));
                    holder.setOnOnClickListener (new

                                                         View.OnClickListener(){
                                                             @Override
                                                             public void onClick (View v){
                                                                 Intent intent = new Intent(mycontext, ColumnListActivity.class);
                                                                 Bundle bundle = new Bundle();
                                                                 bundle.putString("id", item.getId());
                                                                 bundle.putString("name", item.getName());
                                                                 intent.putExtras(bundle);
                                                                 mycontext.startActivity(intent);
                                                             }
                                                         });
                }
                holder.setChildAdapter(new TypeElevenBannerView14Adapter(mycontext, item.getArticleList()));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            }break;

            // Style 15 has no header; its child adapter gets only the section's banner list.
            case 15:{
                if (!showBanner){
                    holder.setRecyclerViewWidthHeight();
                }
                holder.setChildAdapter(new TypeThirteen15ViewAdapter(mycontext,item.getBannerList()));
                holder.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));

            }break;
        }
    }

    /**
     * Keeps FoodTop and showBanner at their true defaults, so every headed style shows its header.
     */
    public BaseRVAdapter(Context context, List<ChannelIndextreeDate> items){
        this.items = items;
        this.mycontext=context;
    }

    /**
     * isTop becomes FoodTop. Passing false hides every section header, and with it the
     * click-through to ColumnListActivity.
     */
    public BaseRVAdapter(Context context, List<ChannelIndextreeDate> items,boolean isTop, Boolean isSYK){
        this.items = items;
        this.mycontext=context;
        this.FoodTop=isTop;
        this.isSYK=isSYK;
    }

    /**
     * Only stores the flag; no notify call is made. Rows already bound keep their previous sizing,
     * so the flag affects rows only when set before they bind or followed by a notify.
     */
    public void setBanner(Boolean showBanner){
        this.showBanner=showBanner;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the style number gives each style its own view type. For example, a style-3 row is
     * typed 3, so a style-3 holder is never offered to a style-1 row.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getIsStyle();
    }

    /**
     * viewType does not change what is inflated: every style gets base_fragment, and the
     * differences come entirely from onBindViewHolder. attachToRoot is false because RecyclerView
     * adds the view itself.
     */
    @Override
    public BaseRVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.base_fragment,parent,false);
        return new BaseRVViewHolder(view);
    }
}
