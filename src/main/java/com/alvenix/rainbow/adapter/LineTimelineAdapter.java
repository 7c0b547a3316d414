/*
 * Lists RBLine names as timeline rows with a single selection: the select flag lives on each
 * RBLine, binding colours the name and picks the dot from that flag, and a row click rewrites
 * every flag and rebinds all rows. Because the flags sit on the caller's beans, the owner of the
 * list sees the selection too.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBLine;

import java.util.List;

public class LineTimelineAdapter extends RecyclerView.Adapter<LineTimelineAdapter.LineViewHolder> {

    Context context;
    List<RBLine> lines;

    public LineTimelineAdapter(Context context, List<RBLine> lines) {
        this.context = context;
        this.lines = lines;
    }

    @Override
    public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_time_line, parent, false);
        return new LineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LineViewHolder holder, int position) {
        holder.nameText.setText(lines.get(position).getName());
        // The tag carries the position to the click listener, which is set once per holder.
        holder.itemLayout.setTag(position);
        // Selected rows use C6 and the selected dot, the others C2 and the plain dot.
        if (lines.get(position).isSelect()) {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.C6_Color));
            holder.dotImage.setImageResource(R.drawable.dot2_selected);
        } else {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.C2_Color));
            holder.dotImage.setImageResource(R.drawable.dot2);
        }
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    class LineViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        ImageView dotImage;
        TextView nameText;

        LineViewHolder(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            dotImage = (ImageView) itemView.findViewById(R.id.imageView);
            nameText = (TextView) itemView.findViewById(R.id.tvName);

            itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    int position = Integer.parseInt(view.getTag() + "");
                    // Clearing every other flag leaves only the clicked line selected, whatever
                    // was selected before.
                    for (int index = 0; index < lines.size(); index++) {

                        if (index == position) {
                            lines.get(index).setSelect(true);
                        } else {
                            lines.get(index).setSelect(false);
                        }
                    }

                    // A full refresh is needed because the previously selected row is not tracked
                    // and must also be redrawn.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
