/*
 * Turns a transit route's steps into a flat list of station rows once, in the constructor, and
 * shows them in a ListView. Rows are type 0 for start and end points, 1 for bus and 2 for subway;
 * each ride adds an entrance row carrying the step's instructions and an exit row without any.
 * Steps with no vehicle title add no station of their own: the first becomes the start row, later
 * ones put their instructions on the row before, and the last also appends the end row, so getView
 * shows each row's onward instructions under its station.
 */
package com.alvenix.rainbow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.alvenix.rainbow.R;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteAdapter extends BaseAdapter {

    List<TransitRouteLine.TransitStep> steps;
    List<TransitStepItem> items = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    String startName;
    String endName;

    public TransitRouteAdapter(Context context, List<TransitRouteLine.TransitStep> steps, String startName, String endName) {
        this.steps = steps;
        this.startName = startName;
        this.endName = endName;
        this.context = context;
        inflater = LayoutInflater.from(context);
        buildItems();
    }

    // 起点
    // 进站（地铁）
    // 出站
    // 换乘（地铁）
    // 进站
    // 出站
    // 终点
    public void buildItems(){

        // items is appended to and not cleared first; the constructor's single call builds the
        // list.
        for (int i = 0; i < steps.size(); i++) {

            TransitRouteLine.TransitStep step = steps.get(i);
            // Any step without a vehicle title takes the else branch, whatever its type.
            if (step.getVehicleInfo() != null && !TextUtils.isEmpty(step.getVehicleInfo().getTitle())) {

                if (step.getEntrance() != null && !TextUtils.isEmpty(step.getEntrance().getTitle())) {
                    // Only bus and subway steps add rows; other types with a vehicle title add
                    // nothing.
                    if (step.getStepType() != TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {

                        if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                            items.add(new TransitStepItem(1, step.getVehicleInfo().getTitle(), step.getEntrance().getTitle(), step.getInstructions()));
                        } else if(step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
                            items.add(new TransitStepItem(2, step.getVehicleInfo().getTitle(), step.getEntrance().getTitle(), step.getInstructions()));
                        }
                    }
                }

                // Exit rows use the three-argument constructor, so their instructions stay null
                // until a later step fills them.
                if (step.getExit() != null && !TextUtils.isEmpty(step.getExit().getTitle())) {
                    if (step.getStepType() != TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {

                        if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                            items.add(new TransitStepItem(1, step.getVehicleInfo().getTitle(), step.getExit().getTitle()));
                        } else if(step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY){
                            items.add(new TransitStepItem(2, step.getVehicleInfo().getTitle(), step.getExit().getTitle()));
                        }
                    }
                }
            } else {

                // Example: walk, subway from A to B, walk gives four rows: start with the first
                // walk's instructions, A with the subway's, B with the last walk's, then the end
                // row.
                if (i == 0) {
                    items.add(new TransitStepItem(0, "", "起点(" + startName + ")", step.getInstructions()));
                    // A one-step route gets its end row at once, since no later step will add it.
                    if (steps.size() == 1) {
                        items.add(new TransitStepItem(0, "", "终点(" + endName + ")", ""));
                    }
                } else if (i == (steps.size() - 1)) {
                    // The last step's instructions go onto the row before, in the example the exit
                    // B, and the end row closes the list with empty instructions.
                    items.get(items.size() - 1).setInstructions(step.getInstructions());
                    items.add(new TransitStepItem(0, "", "终点(" + endName + ")", ""));
                } else {
                    // A middle step replaces, not appends to, the previous row's instructions.
                    items.get(items.size() - 1).setInstructions(step.getInstructions());
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        TransitViewHolder holder;
        // Row views are reused, with the holder kept in the view's tag.
        if (view == null) {

            holder = new TransitViewHolder();
            view = inflater.inflate(R.layout.item_traffic_bus_map, null);
            holder.titleText = (TextView) view.findViewById(R.id.tvTitle);
            holder.lineText = (TextView) view.findViewById(R.id.tvLine);
            holder.instructionsText = (TextView) view.findViewById(R.id.tvInstructions);
            holder.trafficIcon = (ImageView) view.findViewById(R.id.ivTrafficType);
            view.setTag(holder);
        } else {

            holder = (TransitViewHolder) view.getTag();
        }

        TransitStepItem item = items.get(i);
        // Type 0 hides the line badge; 1 and 2 show it on the bus or subway background.
        switch (item.getType()) {
            case 0:
                holder.lineText.setVisibility(View.GONE);
                break;
            case 1:
                holder.lineText.setVisibility(View.VISIBLE);
                holder.lineText.setBackgroundResource(R.drawable.bg_bus);
                break;
            case 2:
                holder.lineText.setVisibility(View.VISIBLE);
                holder.lineText.setBackgroundResource(R.drawable.bg_subway);
                break;
        }

        // Endpoint rows have an empty title, which clears text left by a recycled ride row.
        holder.lineText.setText(item.getTitle());
        holder.titleText.setText(item.getStationName());
        holder.instructionsText.setText(item.getInstructions());

        // Null or empty instructions hide both icon and text, as on the end row and on exit rows
        // no later step filled.
        if (TextUtils.isEmpty(item.getInstructions())) {
            holder.trafficIcon.setVisibility(View.GONE);
            holder.instructionsText.setVisibility(View.GONE);
        } else {
            holder.trafficIcon.setVisibility(View.VISIBLE);
            holder.instructionsText.setVisibility(View.VISIBLE);
        }

        // Row 0 and the row before the end get the walking icon; in the four-row example those are
        // the start and B, whose instructions come from walking steps.
        if (i == 0 || i == (items.size() - 2)) {

            holder.trafficIcon.setImageResource(R.drawable.traffic_walk);
        } else {
            holder.trafficIcon.setImageResource(R.drawable.traffic_bus);
        }

        return view;
    }

    class TransitStepItem {

        int type;
        String title;
        String stationName;
        String instructions;

        /**
         * Leaves instructions null; used for exit rows.
         */
        public TransitStepItem(int type, String title, String stationName) {
            this.type = type;
            this.title = title;
            this.stationName = stationName;
        }

        public TransitStepItem(int type, String title, String stationName, String instructions) {
            this.type = type;
            this.title = title;
            this.stationName = stationName;
            this.instructions = instructions;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getStationName() {
            return stationName;
        }
    }

    class TransitViewHolder {

        TextView lineText;
        TextView titleText;
        TextView instructionsText;
        ImageView trafficIcon;
    }
}
