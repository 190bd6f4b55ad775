/*
 * Binds a list of name holders to rows inflated from recyclerview_items, putting each holder's
 * name in the row's ch_name text view. The list passed to the constructor is kept as given and
 * read on every bind and count, so it sets both the rows shown and their order.
 */
package com.cynotra.sport724;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class RecyclerViewAdapter2019 extends RecyclerView.Adapter<RecyclerViewAdapter2019.ViewHolder> {
    Context context;
    List<DataAdapter2019> dataAdapters;

    public RecyclerViewAdapter2019(List<DataAdapter2019> getDataAdapter, Context context) {
        super();
        // The same list object is kept, not a copy, so what is in it when the list view binds is
        // what gets shown.
        this.dataAdapters = getDataAdapter;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself; parent is passed
        // only so the row's layout parameters are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // position indexes the kept list directly, so row n always shows the name of element n.
        viewHolder.txtname.setText(dataAdapters.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return dataAdapters.size();
    }

    /**
     * Looks up the name view once, when the row is created, so that binding a reused row only sets
     * its text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtname;

        ViewHolder(View itemView) {
            super(itemView);
            txtname = itemView.findViewById(R.id.ch_name);
        }
    }
}
