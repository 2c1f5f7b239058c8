/*
 * RecyclerView adapter over a list of strings, with each row inflated from top_action. appendData
 * grows the current list, while update swaps in the caller's list and pads it with five empty
 * strings; both then refresh every row. The ViewHolder's initView and showData have empty bodies,
 * so rows show only what the layout itself contains.
 */
package com.fenvavo.epk.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvavo.epk.R;

import java.util.ArrayList;
import java.util.List;

public class TopActionAdapter extends RecyclerView.Adapter<TopActionAdapter.ViewHolder> {

    private List<String> items = new ArrayList<>();
    private Context context;

    public TopActionAdapter(Context context) {
        this.context = context;
    }


    public void appendData(List<String> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
       return items .size();
    }

    /**
     * Keeps a reference to the caller's list, so the five blanks are added to that list itself;
     * with null the old list is kept and gets five more. E.g. three strings give a count of 8.
     */
    public void update(List<String> list) {
        if (list != null) {
            items = list;
        }
        for(int i = 0; i < 5; i++) {
            items.add("");
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String item = items.get(position);
        holder.showData(item, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_action, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }


        public void showData(String item, int position) {

        }

        private void initView(View view) {

        }
    }


}
