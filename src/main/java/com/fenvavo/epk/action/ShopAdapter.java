/*
 * Shows up to eight shop adverts in a RecyclerView, each as a card with an image, name and price
 * that opens the shop page when tapped. setData swaps in the advert list and refreshes every row,
 * and getItemCount caps how many rows appear. onCreateViewHolder inflates a GoodsHolder, whose
 * showData does the per-row binding and wires the click.
 */
package com.fenvavo.epk.action;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvavo.epk.R;
import com.fenvavo.epk.bean.ActionBean;
import com.fenvavo.epk.team.ShoppingmallActivity;
import com.fenvavo.epk.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each holder uses this both to load images and to start the shop activity on click.
     */
    Context context;

    /**
     * Starts empty, so getItemCount returns 0 until setData is first called.
     */
    private List<ActionBean.Advert> adverts = new ArrayList<>();

    public ShopAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Extra adverts are ignored. With 10 items the list binds only positions 0 to 7, so
        // adverts.get is never called with 8 or 9.
        if (adverts.size() > 8) {
            return 8;
        }
        return adverts.size();
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates GoodsHolder instances.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((GoodsHolder) holder).showData(adverts.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods1, parent, false);
        return new GoodsHolder(v);
    }

    /**
     * Stores the given list itself, not a copy, and redraws all rows.
     */
    public void setData(List<ActionBean.Advert> adverts) {
        this.adverts = adverts;
        notifyDataSetChanged();
    }

    public class GoodsHolder extends RecyclerView.ViewHolder {
        private boolean selected = false;
        private TextView nameView;
        private TextView priceView;
        private ImageView imageView;


        public GoodsHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            imageView = itemView.findViewById(R.id.iv_image1);
            nameView = itemView.findViewById(R.id.tv_name);
            priceView = itemView.findViewById(R.id.tv_price);
        }

        /**
         * Runs on every reuse of the holder, so the click listener is replaced each time and
         * always opens the advert now shown.
         */
        public void showData(ActionBean.Advert advert, final int position) {


            GlideUtils glideUtils = new GlideUtils();
            glideUtils.pkcrl(ShopAdapter.this.context, advert.getAvatar(), imageView);
            nameView.setText(advert.getName());
            priceView.setText(advert.getPrice());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The advert name goes in the title extra and its path_uri in the url extra
                    // passed to ShoppingmallActivity.
                    context.startActivity(new Intent(context,
                            ShoppingmallActivity.class)
                            .putExtra("title", advert.getName())
                            .putExtra("url", advert.getPath_uri()));
                }
            });

        }

    }

}
