/*
 * Shows a list of LocalMedia as grid cells. While the list holds fewer than selectMax items, it
 * adds one more cell whose position equals the list size. Both constructors turn their listener
 * into the same addPic runnable, which runs when the add cell's image is tapped. Tapping a picture
 * reports its current position to onItemClickListener. Its delete button removes the picture from
 * the shared list and animates the change.
 */
package com.fenvavo.epk.show;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvavo.epk.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked pictures of a post or a report, in a grid: one cell per picture with its delete
 * button, then an add cell while fewer than selectMax are picked.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    public interface OnAddPicClickListener {
        void onAddPicClick();
    }

    public interface AddPicListener {
        void addPic();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private final LayoutInflater inflater;
    /**
     * Either listener kind ends up here, so binding never needs to know which constructor built
     * the adapter.
     */
    private final Runnable addPic;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * 9 by default. Once the list reaches this size, the add cell is left out.
     */
    private int selectMax = 9;
    private OnItemClickListener onItemClickListener;

    public GridImageAdapter(Context context, OnAddPicClickListener listener) {
        inflater = LayoutInflater.from(context);
        addPic = listener::onAddPicClick;
    }

    public GridImageAdapter(Context context, AddPicListener listener) {
        inflater = LayoutInflater.from(context);
        addPic = listener::addPic;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /** The list is kept, not copied: the caller's picks are the cells shown, refreshed at once. */
    public void setList(List<LocalMedia> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<LocalMedia> getData() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, 3 pictures give 4 cells (3 plus the add cell), and 9 pictures give 9
        // cells with no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    private boolean isAddCell(int position) {
        // The add cell, when present, is the last position, right after the pictures.
        return position == list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_feedback_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (isAddCell(position)) {
            holder.image.setImageResource(R.drawable.ic_feedback_add);
            // INVISIBLE rather than GONE keeps the button's space, so the add cell lays out like a
            // picture cell.
            holder.delete.setVisibility(View.INVISIBLE);
            holder.addWord.setVisibility(View.VISIBLE);
            holder.image.setOnClickListener(v -> addPic.run());
            return;
        }
        LocalMedia media = list.get(position);
        // Prefers the compressed copy, then the cropped one, then the original path.
        String path = media.isCompressed() ? media.getCompressPath()
                : media.isCut() ? media.getCutPath() : media.getPath();
        Glide.with(holder.itemView).load(path).into(holder.image);
        holder.delete.setVisibility(View.VISIBLE);
        holder.addWord.setVisibility(View.GONE);
        holder.delete.setOnClickListener(v -> {
            // The position is read when tapped rather than captured at bind, since earlier
            // deletions shift the cells.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && index < list.size()) {
                list.remove(index);
                notifyItemRemoved(index);
                // A full grid shows no add cell; dropping below selectMax brings it back at the end.
                if (list.size() == selectMax - 1) notifyItemInserted(list.size());
                // Rebinds the cells from the removed index onward for their new positions.
                notifyItemRangeChanged(index, list.size());
            }
        });
        holder.image.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final LinearLayout delete;
        final View addWord;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.fiv);
            delete = view.findViewById(R.id.ll_del);
            addWord = view.findViewById(R.id.tv_add_pic);
        }
    }
}
