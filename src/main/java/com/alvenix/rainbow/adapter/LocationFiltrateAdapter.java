/*
 * Holds the chosen location filters in one Object list: counties, county areas, subway lines and
 * stations. Each shows as a chip with a name and a delete icon in the given RecyclerView. Deleting
 * an item tells the listener, removes it and hides the RecyclerView once the list is empty.
 * mergeItems brings the list in line with a new selection: old items missing from it are removed,
 * matched ones keep their place, and the rest are appended. The adapter only ever hides the
 * RecyclerView, so showing it again is up to callers.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBCounty;
import com.alvenix.rainbow.bean.RBLine;

import java.util.ArrayList;
import java.util.List;

public class LocationFiltrateAdapter extends RecyclerView.Adapter<LocationFiltrateAdapter.LocationViewHolder> {

    Context context;
    /**
     * The adapter's own list. The constructor copies the given items into it, so deletions here
     * don't change the caller's list.
     */
    List<Object> items = new ArrayList<>();
    RecyclerView recyclerView;
    OnItemDeleteListener listener;


    public LocationFiltrateAdapter(Context context, List<Object> items, RecyclerView recyclerView, OnItemDeleteListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.items.addAll(items);
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new LocationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_location_filtrate, parent, false));
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(final LocationViewHolder holder, int position) {
        Object object = items.get(position);
        // Element types are tested in this order. An object of any other type gets no text set.
        if (object instanceof RBCounty.County) {
            RBCounty.County region = (RBCounty.County) object;
            holder.nameView.setText(region.getAreaName());
        } else if (object instanceof RBLine.Line) {
            RBLine.Line station = (RBLine.Line) object;
            holder.nameView.setText(station.getStationName());
        } else if (object instanceof RBLine) {
            RBLine subway = (RBLine) object;
            holder.nameView.setText(subway.getName());
        } else if (object instanceof RBCounty) {
            RBCounty county = (RBCounty) object;
            holder.nameView.setText(county.getName());
        }
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier removals shift rows after
                // binding. NO_POSITION, seen while an update is pending, ignores the click.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (listener != null) {
                    // The listener receives the item before it is removed.
                    listener.onItemRemoved(items.get(position));
                }
                items.remove(position);
                notifyItemRemoved(position);
                if (items.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * An old item and a new item match by type and id: county by countyId, area by areaId (both
     * with equals), line by lineId and station by stationId (both with ==). Items of different
     * types never match. Each old item is checked against every new one.
     */
    public void mergeItems(List<Object> items) {
        List<Object> dupItems = new ArrayList<>();
        // Loops over a snapshot, so removing from this.items inside the loop doesn't disturb the
        // iteration.
        List<Object> oldItems = new ArrayList<>();
        oldItems.addAll(this.items);
        for (int i = 0; i < oldItems.size(); i++) {
            Object oldItem = oldItems.get(i);
            boolean isExist = false;
            for (int j = 0; j < items.size(); j++) {
                Object newItem = items.get(j);
                if (oldItem instanceof RBCounty && newItem instanceof RBCounty
                        && ((RBCounty) oldItem).getCountyId().equals(((RBCounty) newItem).getCountyId())) {
                    isExist = true;
                    break;
                }
                if (oldItem instanceof RBCounty.County && newItem instanceof RBCounty.County
                        && ((RBCounty.County) oldItem).getAreaId().equals(((RBCounty.County) newItem).getAreaId())) {
                    isExist = true;
                    break;
                }
                if (oldItem instanceof RBLine && newItem instanceof RBLine
                        && ((RBLine) oldItem).getLineId() == ((RBLine) newItem).getLineId()) {
                    isExist = true;
                    break;
                }
                if (oldItem instanceof RBLine.Line && newItem instanceof RBLine.Line
                        && ((RBLine.Line) oldItem).getStationId() == ((RBLine.Line) newItem).getStationId()) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                dupItems.add(oldItem);
            } else {
                // earlier removals shift positions, so use the item's current position
                int position = this.items.indexOf(oldItem);
                this.items.remove(position);
                notifyItemRemoved(position);
                // Rows after the removed one are rebound. For example, removing B from [A, B, C]
                // leaves size 2, so notifyItemRangeChanged(1, 1) rebinds C. Removing the last row
                // skips this.
                if (position != this.items.size()) {
                    notifyItemRangeChanged(position, this.items.size() - position);
                }
            }


        }
        if (!dupItems.isEmpty()) {
            // This changes the caller's list: elements equal to a kept old item are taken out of
            // the argument before the rest are appended.
            items.removeAll(dupItems);
        }
        if (!items.isEmpty()) {
            // Each remaining new item is appended at the end, announced as an insertion, and
            // scrolled into view. The last one appended ends up visible.
            for (Object item : items) {
                this.items.add(item);
                notifyItemInserted(this.items.size() - 1);
                recyclerView.scrollToPosition(this.items.size() - 1);
            }
        }

    }

    /**
     * Returns the live list, not a copy. Changes made through it bypass the adapter's
     * notifications.
     */
    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView deleteView;

        public LocationViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            deleteView = (ImageView) itemView.findViewById(R.id.ivDel);
        }
    }

    public interface OnItemDeleteListener {
        void onItemRemoved(Object item);
    }
}
