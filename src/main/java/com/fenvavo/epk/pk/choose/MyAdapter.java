/*
 * Shows a list of drawable resource ids as images in a RecyclerView. onCreateViewHolder inflates
 * the my_image layout into an ImageViewHolder that caches its ImageView, and onBindViewHolder sets
 * the id at each position on that view.
 */
package com.fenvavo.epk.pk.choose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvavo.epk.R;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Integer> imageIds;
    private LayoutInflater inflater;
    public MyAdapter(Context context, List<Integer> imageIds) {
        // The list is kept by reference, so the item count and binding follow any later changes
        // the caller makes to it.
        this.imageIds = imageIds;
        // 为了防止内存泄漏，我们这里最好传递一个应用级别的context
        inflater = (LayoutInflater)context.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return imageIds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int imageId = imageIds.get(position);
        // The cast holds because onCreateViewHolder only ever returns ImageViewHolder.
        ImageViewHolder viewHolder = (ImageViewHolder)holder;
        viewHolder.imageView.setImageResource(imageId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent is still
        // passed so the layout's params resolve against it.
        View itemView = inflater.inflate(R.layout.my_image, parent, false);
        return new ImageViewHolder(itemView);
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(com.lihang.R.id.image);
        }
    }
}
