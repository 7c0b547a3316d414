/*
 * Shows a full-screen-ish filter dialog for price, a line, rent type, room count, support items,
 * brand and house type, and returns the chosen values through OnFilterListener. newInstance stores
 * the starting selections in fields, and onCreateDialog turns them into per-option select flags
 * and initial checked positions for the tag layouts. Tag clicks toggle those flags, Reset clears
 * them all, and Confirm encodes them back into the same int and comma-separated string forms
 * before calling the listener and dismissing.
 */
package com.alvenix.rainbow.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.LineTimelineAdapter;
import com.alvenix.rainbow.adapter.RoomFeatureAdapter2;
import com.alvenix.rainbow.application.RBBaseApplication;
import com.alvenix.rainbow.bean.RBHouseSupportInfo;
import com.alvenix.rainbow.bean.RBLine;
import com.alvenix.rainbow.bean.RBRoomFeatureData;
import com.alvenix.rainbow.views.ClickSeekbar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterDialog extends DialogFragment implements View.OnClickListener{
    Context context;
    OnFilterListener listener;
    ClickSeekbar priceSeekbar;
    RecyclerView lineRecycler;
    TagFlowLayout flowRent,flowRoomCount,flowSupport,flowBrand,flowHouseType;
    List<RBLine> lines=new ArrayList<>();
    List<RBRoomFeatureData> rentOptions=new ArrayList<>();
    List<RBRoomFeatureData> roomCountOptions=new ArrayList<>();
    List<RBRoomFeatureData> brandOptions=new ArrayList<>();
    List<RBRoomFeatureData> supportOptions=new ArrayList<>();
    List<RBRoomFeatureData> houseTypeOptions=new ArrayList<>();
    LineTimelineAdapter lineAdapter;
    RoomFeatureAdapter2 rentAdapter,roomCountAdapter,supportAdapter,brandAdapter,houseTypeAdapter;

    /**
     * priceLabels and priceValues are parallel: a seekbar position indexes both, so position 2
     * shows the third label and yields 3000. The last value, -1, pairs with the last label, and
     * Reset moves the seekbar to position 5 to pick it.
     */
    String[] priceLabels={"≤1500","2000","3000","4000","5000","不限"};
    int[] priceValues={1500,2000,3000,4000,5000,-1};
    /**
     * Each label array's order is its encoding: a label's position is what the selection strings
     * carry, so reordering these arrays changes the meaning of every saved selection.
     */
    String[] rentLabels={"整租","合租"};
    String[] roomCountLabels={"一室","二室","三室","四室及以上"};
    String[] brandLabels={"优选品牌","普通品牌"};
    String[] houseTypeLabels={"酒店式公寓","小区式公寓"};

    RBBaseApplication app;
    /**
     * Starting selections read only in onCreateDialog. Each uses the same encoding that
     * onFilterConfirm delivers, so a confirmed result can be passed back into newInstance to
     * reopen the dialog with the same choices.
     */
    int selectedPrice,
            selectedLineId;
    String   rentSelection,
            roomCountSelection,
            supportSelection,
            brandSelection,
            houseTypeSelection;

    /**
     * Called at most once per dialog, from Confirm, with the encoded selections; an empty string
     * means nothing was chosen in that group.
     */
    public interface OnFilterListener{
        void onFilterConfirm(int price,int lineId,String rent,String roomCount,String support,String brand,String houseType);
    }

    /**
     * app.lines, app.houseSupportInfos and app.publicSupportInfos are iterated during dialog
     * creation, so they must be non-null by then.
     */
    public static FilterDialog newInstance(
            Context context,
            RBBaseApplication app,
            int selectedPrice,
            int selectedLineId,
            String rentSelection,
            String roomCountSelection,
            String supportSelection,
            String brandSelection,
            String houseTypeSelection,
            OnFilterListener listener){
        FilterDialog dialog=new FilterDialog();
        dialog.context=context;
        dialog.app=app;
        dialog.selectedPrice=selectedPrice;
        dialog.selectedLineId=selectedLineId;
        dialog.rentSelection=rentSelection;
        dialog.roomCountSelection=roomCountSelection;
        dialog.supportSelection=supportSelection;
        dialog.brandSelection=brandSelection;
        dialog.houseTypeSelection=houseTypeSelection;
        dialog.listener=listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (a rotation or a restored process): what newInstance set is gone,
        // so the dialog closes instead of showing without it.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the window size set below decides the dialog's
        // size.
        final Dialog dialog = new Dialog(this.getActivity(), R.style.CardInfoDialog);
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_time_filter, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        android.view.Window window = dialog.getWindow();
        android.view.Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        WindowManager.LayoutParams wl = window != null ? window.getAttributes() : null;
        if (wl != null) {
            // The dialog takes 92% of the display in each dimension, e.g. a 1080x1920 display
            // gives 993x1766.
            wl.width = (int) (size.x * 0.92);
            wl.height = (int) (size.y * 0.92);
        }
        if (window != null) {
            window.setAttributes(wl);
        }
        dialog.setCanceledOnTouchOutside(true);
        layout.findViewById(R.id.tvBtnReset).setOnClickListener(this);
        layout.findViewById(R.id.tvBtnConfirm).setOnClickListener(this);
        layout.findViewById(R.id.ivClose).setOnClickListener(this);
        priceSeekbar=layout.findViewById(R.id.clickSeekbar);
        lineRecycler=layout.findViewById(R.id.mRecyclerView);
        flowRent=layout.findViewById(R.id.flowLayout1);
        flowRoomCount=layout.findViewById(R.id.flowLayout2);
        flowSupport=layout.findViewById(R.id.flowLayout3);
        flowBrand=layout.findViewById(R.id.flowLayout4);
        flowHouseType=layout.findViewById(R.id.flowLayout5);
        // Lines are laid out in two columns.
        GridLayoutManager manager=new GridLayoutManager(context,2);
        lineRecycler.setLayoutManager(manager);
        // Finds the seekbar position whose value equals selectedPrice, e.g. 4000 matches index 3,
        // so the seekbar starts on the fourth label.
        for(int i=0;i<priceValues.length;i++){
            if(priceValues[i]==selectedPrice){
                priceSeekbar.setItems(priceLabels,i);
                break;
            }
        }
        // Builds new RBLine objects rather than reusing app.lines, so toggling selections here
        // does not change the application's line list; only the line whose id equals
        // selectedLineId starts selected.
        for(RBLine rbLine:app.lines){
            if(selectedLineId==rbLine.getLineId()){
                lines.add(new RBLine(rbLine.getName(),rbLine.getLineId(),true));
            }else{
                lines.add(new RBLine(rbLine.getName(),rbLine.getLineId(),false));
            }
        }
        for(String s:rentLabels){
            rentOptions.add(new RBRoomFeatureData(s));
        }
        // The rent values are zero-based positions in rentLabels, e.g. "0,1" selects both options.
        // A value outside 0..1 or a non-number throws here.
        if(!TextUtils.isEmpty(rentSelection)){
            String[] rentOptionStr=rentSelection.split(",");
            for(String str:rentOptionStr){
                rentOptions.get(Integer.valueOf(str)).setSelect(true);
            }
        }
        for(String s:roomCountLabels){
            roomCountOptions.add(new RBRoomFeatureData(s));
        }
        // Room counts come in one-based, so each value is shifted down by one: "1,3" selects
        // positions 0 and 2. Confirm adds the one back.
        if(!TextUtils.isEmpty(roomCountSelection)){
            String[] roomCountOptionStr=roomCountSelection.split(",");
            for(String str:roomCountOptionStr){
                roomCountOptions.get(Integer.valueOf(str)-1).setSelect(true);
            }
        }
        // An empty array lets the matching loops below run without marking anything.
        String[] supportOptionStr;
        if(TextUtils.isEmpty(supportSelection)){
            supportOptionStr=new String[]{};
        }else{
            supportOptionStr=supportSelection.split(",");
        }

        // Ids are compared as strings against both lists, and ids found in neither list are
        // dropped. supportOptions holds houseSupportInfos first and then publicSupportInfos, so
        // positions follow that order.
        for(RBHouseSupportInfo info:app.houseSupportInfos){
            boolean exist=false;
            for(String s:supportOptionStr){
                if(s.equals(String.valueOf(info.getId()))){
                    exist=true;
                    break;
                }
            }
            supportOptions.add(new RBRoomFeatureData(info.getName(),info.getId(),exist));
        }
        for(RBHouseSupportInfo info:app.publicSupportInfos){
            boolean exist=false;
            for(String s:supportOptionStr){
                if(s.equals(String.valueOf(info.getId()))){
                    exist=true;
                    break;
                }
            }
            supportOptions.add(new RBRoomFeatureData(info.getName(),info.getId(),exist));
        }
        for(String s:brandLabels){
            brandOptions.add(new RBRoomFeatureData(s));
        }
        // Brand values are inverted relative to positions: "0" selects the second option and any
        // other value selects the first, matching how Confirm writes them.
        if(!TextUtils.isEmpty(brandSelection)){
            String[] brandOptionStr=brandSelection.split(",");
            for(String str:brandOptionStr){
                if(str.equals("0")){
                    brandOptions.get(1).setSelect(true);
                }else{
                    brandOptions.get(0).setSelect(true);
                }
            }
        }

        for(String s:houseTypeLabels){
            houseTypeOptions.add(new RBRoomFeatureData(s));
        }
        // House type values are zero-based positions in houseTypeLabels, e.g. "1" selects the
        // second option.
        if(!TextUtils.isEmpty(houseTypeSelection)){
            String[] houseTypeOptionStr=houseTypeSelection.split(",");
            for(String str:houseTypeOptionStr){
                houseTypeOptions.get(Integer.valueOf(str)).setSelect(true);
            }
        }
        lineAdapter=new LineTimelineAdapter(getActivity(),lines);
        lineRecycler.setAdapter(lineAdapter);
        rentAdapter=new RoomFeatureAdapter2(getActivity(),rentOptions);
        roomCountAdapter=new RoomFeatureAdapter2(getActivity(),roomCountOptions);
        supportAdapter=new RoomFeatureAdapter2(getActivity(),supportOptions);
        brandAdapter=new RoomFeatureAdapter2(getActivity(),brandOptions);
        houseTypeAdapter=new RoomFeatureAdapter2(getActivity(),houseTypeOptions);
        // The positions of options already flagged as selected are gathered so each adapter can be
        // told which tags start checked; this happens before the adapters are attached to the flow
        // layouts below.
        Set<Integer> selectedRents=new HashSet<>();
        Set<Integer> selectedRoomCounts=new HashSet<>();
        Set<Integer> selectedSupports=new HashSet<>();
        Set<Integer> selectedBrands=new HashSet<>();
        Set<Integer> selectedHouseTypes=new HashSet<>();
        for(int i=0;i<rentOptions.size();i++){
            RBRoomFeatureData data=rentOptions.get(i);
            if(data.isSelect()){
                selectedRents.add(i);
            }
        }
        for(int i=0;i<roomCountOptions.size();i++){
            RBRoomFeatureData data=roomCountOptions.get(i);
            if(data.isSelect()){
                selectedRoomCounts.add(i);
            }
        }
        for(int i=0;i<supportOptions.size();i++){
            RBRoomFeatureData data=supportOptions.get(i);
            if(data.isSelect()){
                selectedSupports.add(i);
            }
        }
        for(int i=0;i<brandOptions.size();i++){
            RBRoomFeatureData data=brandOptions.get(i);
            if(data.isSelect()){
                selectedBrands.add(i);
            }
        }
        for(int i=0;i<houseTypeOptions.size();i++){
            RBRoomFeatureData data=houseTypeOptions.get(i);
            if(data.isSelect()){
                selectedHouseTypes.add(i);
            }
        }
        rentAdapter.setSelectedList(selectedRents);
        roomCountAdapter.setSelectedList(selectedRoomCounts);
        supportAdapter.setSelectedList(selectedSupports);
        brandAdapter.setSelectedList(selectedBrands);
        houseTypeAdapter.setSelectedList(selectedHouseTypes);
        flowRent.setAdapter(rentAdapter);
        flowRoomCount.setAdapter(roomCountAdapter);
        flowSupport.setAdapter(supportAdapter);
        flowBrand.setAdapter(brandAdapter);
        flowHouseType.setAdapter(houseTypeAdapter);
        // The option's select flag is flipped on every tap. These flags, not the views, are what
        // Reset clears and Confirm reads. The same pattern is used for the other four groups.
        flowRent.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowTag) {
                if(rentOptions.get(i).isSelect()){
                    rentOptions.get(i).setSelect(false);
                }else{
                    rentOptions.get(i).setSelect(true);
                }
                return false;
            }
        });
        flowRoomCount.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowTag) {
                if(roomCountOptions.get(i).isSelect()){
                    roomCountOptions.get(i).setSelect(false);
                }else{
                    roomCountOptions.get(i).setSelect(true);
                }
                return false;
            }
        });
        // Here i is a position in the combined supportOptions list, house items first and public
        // items after.
        flowSupport.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowTag) {
                if(supportOptions.get(i).isSelect()){
                    supportOptions.get(i).setSelect(false);
                }else{
                    supportOptions.get(i).setSelect(true);
                }
                return false;
            }
        });
        flowBrand.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowTag) {
                if(brandOptions.get(i).isSelect()){
                    brandOptions.get(i).setSelect(false);
                }else{
                    brandOptions.get(i).setSelect(true);
                }
                return false;
            }
        });
        flowHouseType.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowTag) {
                if(houseTypeOptions.get(i).isSelect()){
                    houseTypeOptions.get(i).setSelect(false);
                }else{
                    houseTypeOptions.get(i).setSelect(true);
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvBtnReset:
                // Position 5 is the last entry, whose price value is -1.
                priceSeekbar.animateTo(5);
                for(RBLine line:lines){
                    line.setSelect(false);
                }
                for(RBRoomFeatureData data:rentOptions){
                    data.setSelect(false);
                }
                for(RBRoomFeatureData data:roomCountOptions){
                    data.setSelect(false);
                }
                for(RBRoomFeatureData data:supportOptions){
                    data.setSelect(false);
                }
                for(RBRoomFeatureData data:brandOptions){
                    data.setSelect(false);
                }
                for(RBRoomFeatureData data:houseTypeOptions){
                    data.setSelect(false);
                }
                // One empty set is shared by all five adapters, which only need to know that no
                // tag is checked.
                Set<Integer> set=new HashSet<>();
                rentAdapter.setSelectedList(set);
                roomCountAdapter.setSelectedList(set);
                supportAdapter.setSelectedList(set);
                brandAdapter.setSelectedList(set);
                houseTypeAdapter.setSelectedList(set);
                // The line list uses RecyclerView's notify, while the tag adapters use their own
                // notifyDataChanged to redraw with nothing checked.
                lineAdapter.notifyDataSetChanged();
                rentAdapter.notifyDataChanged();
                roomCountAdapter.notifyDataChanged();
                supportAdapter.notifyDataChanged();
                brandAdapter.notifyDataChanged();
                houseTypeAdapter.notifyDataChanged();
                break;
            case R.id.tvBtnConfirm:
                // The seekbar position maps straight into priceValues, so it must stay within
                // 0..5.
                int price=priceValues[priceSeekbar.getPosition()];
                // Stays -1 when no line is selected; if several are selected, only the first in
                // list order is reported.
                int lineId=-1;
                for(RBLine line:lines){
                    if(line.isSelect()){
                        lineId=line.getLineId();
                        break;
                    }
                }
                // Rent positions are written as-is, e.g. both options selected gives "0,1" after
                // the trailing comma is removed; with none selected the string stays empty.
                StringBuffer rentSB=new StringBuffer();
                for(int i=0;i<rentOptions.size();i++){
                    if(rentOptions.get(i).isSelect()){
                        if(i==0){
                            rentSB.append("0,");
                        }else{
                            if(i==1){
                                rentSB.append("1,");
                            }
                        }
                    }
                }
                String rent=rentSB.toString();
                if(!TextUtils.isEmpty(rent)){
                    rent=rent.substring(0,rent.length()-1);
                }
                // Room counts are written one-based: selecting the first and third options gives
                // "1,3".
                StringBuffer roomCountSB=new StringBuffer();
                for(int i=0;i<roomCountOptions.size();i++){
                    if(roomCountOptions.get(i).isSelect()){
                        roomCountSB.append(i+1).append(",");
                    }
                }
                String roomCount=roomCountSB.toString();
                if(!TextUtils.isEmpty(roomCount) && roomCount.endsWith(",")){
                    roomCount=roomCount.substring(0,roomCount.length()-1);
                }
                // Support items are reported by id, not position, in list order (house items
                // first), e.g. ids 4 and 9 give "4,9".
                StringBuffer supportSB=new StringBuffer();
                for(int i=0;i<supportOptions.size();i++){
                    RBRoomFeatureData data=supportOptions.get(i);
                    if(data.isSelect()){
                        supportSB.append(data.getId()).append(",");
                    }
                }
                String support=supportSB.toString();
                if(!TextUtils.isEmpty(support) && support.endsWith(",")){
                    support=support.substring(0,support.length()-1);
                }
                // the first brand option is sent as 1, the second as 0
                StringBuffer brandSB=new StringBuffer();
                for(int i=0;i<brandOptions.size();i++){
                    if(brandOptions.get(i).isSelect()){
                        if(i==0){
                            brandSB.append("1,");
                        }else{
                            if(i==1){
                                brandSB.append("0,");
                            }
                        }
                    }
                }
                String brand=brandSB.toString();
                if(!TextUtils.isEmpty(brand)){
                    brand=brand.substring(0,brand.length()-1);
                }
                // House types are written as zero-based positions, e.g. only the second option
                // gives "1".
                StringBuffer houseTypeStr=new StringBuffer();
                for(int i=0;i<houseTypeOptions.size();i++){
                    if(houseTypeOptions.get(i).isSelect()){
                        houseTypeStr.append(i).append(",");
                    }
                }
                String houseType=houseTypeStr.toString();
                if(!TextUtils.isEmpty(houseType) && houseType.endsWith(",")){
                    houseType=houseType.substring(0,houseType.length()-1);
                }
                // The dialog is dismissed after Confirm even when no listener was given.
                if(listener!=null){
                    listener.onFilterConfirm(price,lineId,rent,roomCount,support,brand,houseType);
                }
                dismiss();
                break;
        }
    }

}
