/*
 * Builds a large filter dialog with a price seekbar and five tag groups (rent type, room count,
 * facilities, brand and apartment kind), preselects them from the values given to newInstance, and
 * on confirm encodes the choices back into the same formats for FilterConfirmListener. Each
 * group's RBRoomFeatureData list is the state shared by onCreateDialog, the tag click handlers and
 * onClick. Tag clicks flip isSelect on a list item, and confirm reads those flags rather than
 * asking the layouts. onCreateDialog fills the lists and finds the views, so it must run before
 * onClick. Reset clears every flag and adapter selection and moves the seekbar to its last label.
 */
package com.alvenix.rainbow.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.RoomFeatureAdapter2;
import com.alvenix.rainbow.application.RBBaseApplication;
import com.alvenix.rainbow.bean.RBHouseSupportInfo;
import com.alvenix.rainbow.bean.RBRoomFeatureData;
import com.alvenix.rainbow.views.ClickSeekbar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapFilterDialog extends DialogFragment implements View.OnClickListener {
    /**
     * When both are -1 there is no price limit. Otherwise priceMax is matched against
     * priceMaxValues to choose the seekbar position; priceMin is not read for that.
     */
    int priceMin, priceMax;
    /**
     * Comma-separated zero-based indexes into rentTypeNames, for example "0,1" for both tags.
     */
    String rentTypeSelected;
    /**
     * Comma-separated room counts that start at one, so "2,4" selects the tags at indexes 1 and 3.
     */
    String roomSelected;
    /**
     * Comma-separated facility ids, compared as text with the ids of the support infos held by
     * app.
     */
    String facilitySelected;
    /**
     * "0" selects the second brand tag, and any other entry selects the first one.
     */
    String brandSelected;
    /**
     * -1 selects nothing, 0 or 1 selects that tag index, and 2 selects both apartment tags.
     */
    int apartmentSelected;
    Context context;
    /**
     * Supplies houseSupportInfos and publicSupportInfos, which become the facility tags.
     */
    RBBaseApplication app;
    FilterConfirmListener listener;

    public static MapFilterDialog newInstance(Context context, RBBaseApplication app, int priceMin, int priceMax,
                                              String rentTypeSelected, String roomSelected, String facilitySelected,
                                              String brandSelected, int apartmentSelected, FilterConfirmListener listener) {
        MapFilterDialog dialog = new MapFilterDialog();
        dialog.context = context;
        dialog.app = app;
        dialog.priceMin = priceMin;
        dialog.priceMax = priceMax;
        dialog.rentTypeSelected = rentTypeSelected;
        dialog.roomSelected = roomSelected;
        dialog.facilitySelected = facilitySelected;
        dialog.brandSelected = brandSelected;
        dialog.apartmentSelected = apartmentSelected;
        dialog.listener = listener;
        return dialog;
    }

    ClickSeekbar priceSeekbar;
    TagFlowLayout rentTypeLayout, roomLayout, facilityLayout, brandLayout, apartmentLayout;
    RoomFeatureAdapter2 rentTypeAdapter, roomAdapter, facilityAdapter, brandAdapter, apartmentAdapter;
    List<RBRoomFeatureData> rentTypes = new ArrayList<>(), rooms = new ArrayList<>(), brands = new ArrayList<>(),
            facilities = new ArrayList<>(), apartments = new ArrayList<>();
    /**
     * These three arrays run in parallel: seekbar position i means the range from
     * priceMinValues[i] to priceMaxValues[i]. Position 2 gives 0 to 3000, and position 5 gives -1
     * and -1, the no-limit value.
     */
    String[] priceLabels = new String[]{
            "≤1500", "2000", "3000", "4000", "5000", "不限"
    };
    int[] priceMinValues = new int[]{
            0, 0, 0, 0, 0, -1
    };
    int[] priceMaxValues = new int[]{
            1500, 2000, 3000, 4000, 5000, -1
    };
    /**
     * The order of each names array fixes the indexes used in the encoded selection strings, so
     * reordering it changes what those strings mean.
     */
    String[] rentTypeNames = new String[]{"整租", "合租"};
    String[] roomNames = new String[]{"一室", "二室", "三室", "四室及以上"};
    String[] brandNames = new String[]{"优选品牌", "普通品牌"};
    String[] apartmentNames = new String[]{"酒店式公寓", "小区式公寓"};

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
        Dialog dialog;
        View v;
        WindowManager.LayoutParams params;
        dialog = new Dialog(getActivity(), R.style.CardInfoDialog);
        v = getActivity().getLayoutInflater().inflate(R.layout.dialog_map_filter, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);

        Window window = dialog.getWindow();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // If the window is null, nothing is resized and setAttributes is skipped.
        params = window == null ? null : window.getAttributes();
        if (params != null) {
            // Sets the dialog to 92% of the display in each dimension, with fractions dropped. A
            // 1080x1920 display gives 993x1766.
            params.width = (int) (size.x * 0.92);
            params.height = (int) (size.y * 0.92);
        }
        if (window != null) {
            window.setAttributes(params);
        }

        dialog.setCanceledOnTouchOutside(true);

        priceSeekbar = (ClickSeekbar) v.findViewById(R.id.clickSeekbar);
        v.findViewById(R.id.tvBtnReset).setOnClickListener(this);
        v.findViewById(R.id.tvBtnConfirm).setOnClickListener(this);
        v.findViewById(R.id.ivClose).setOnClickListener(this);

        rentTypeLayout = (TagFlowLayout) v.findViewById(R.id.flowLayout1);
        roomLayout = (TagFlowLayout) v.findViewById(R.id.flowLayout2);
        facilityLayout = (TagFlowLayout) v.findViewById(R.id.flowLayout3);
        brandLayout = (TagFlowLayout) v.findViewById(R.id.flowLayout4);
        apartmentLayout = (TagFlowLayout) v.findViewById(R.id.flowLayout5);

        // Both limits at -1 select the last label. Otherwise the first entry whose max equals
        // priceMax is used, so priceMax 3000 selects position 2. A priceMax that is not in the
        // table, such as 2500, leaves setItems uncalled here.
        if (priceMin == -1 && priceMax == -1) {
            priceSeekbar.setItems(priceLabels, 5);
        } else {
            for (int i = 0; i < priceMaxValues.length; i++) {
                if (priceMaxValues[i] == priceMax){
                    priceSeekbar.setItems(priceLabels, i);
                    break;
                }
            }
        }
        for (String name : rentTypeNames) {
            rentTypes.add(new RBRoomFeatureData(name));
        }
        if (!TextUtils.isEmpty(rentTypeSelected)) {
            String[] rentTypes_ = rentTypeSelected.split(",");
            for (String rt : rentTypes_) {
                // Each entry is parsed as a list index, so "1" selects the second rent type.
                this.rentTypes.get(Integer.valueOf(rt)).setSelect(true);
            }
        }

        for (String name : roomNames) {
            rooms.add(new RBRoomFeatureData(name));
        }
        if (!TextUtils.isEmpty(roomSelected)) {
            String[] rooms_ = roomSelected.split(",");
            for (String room : rooms_) {
                // Subtracting one turns the room count into a list index, so "3" selects the tag
                // at index 2.
                rooms.get(Integer.valueOf(room) - 1).setSelect(true);
            }
        }

        // Facility tags come from houseSupportInfos and then publicSupportInfos, in that order. A tag
        // starts selected when its id appears in facilitySelected. Tag positions therefore depend
        // on the order of both lists.
        String[] facilities_ = TextUtils.isEmpty(facilitySelected) ? new String[]{} : facilitySelected.split(",");
        for (RBHouseSupportInfo info : app.houseSupportInfos) {
            boolean selected = false;
            for (String id : facilities_) {
                // Adding the id to an empty string turns it into text, so the entry "12" matches
                // an info whose id is 12.
                if (id.equals("" + info.getId())) {
                    selected = true;
                    break;
                }
            }
            facilities.add(new RBRoomFeatureData(info.getName(), info.getId(), selected));
        }
        for (RBHouseSupportInfo info : app.publicSupportInfos) {
            boolean selected = false;
            for (String id : facilities_) {
                if (id.equals("" + info.getId())) {
                    selected = true;
                    break;
                }
            }
            facilities.add(new RBRoomFeatureData(info.getName(), info.getId(), selected));
        }

        for (String name : brandNames) {
            brands.add(new RBRoomFeatureData(name));
        }
        if (!TextUtils.isEmpty(brandSelected)) {
            String[] brands_ = brandSelected.split(",");
            for (String brand : brands_) {
                // "1,0" selects both tags, "0" selects only the second tag, and "1" selects only
                // the first.
                if (brand.equals("0")) {
                    brands.get(1).setSelect(true);
                } else {
                    brands.get(0).setSelect(true);
                }
            }
        }

        for (String name : apartmentNames) {
            apartments.add(new RBRoomFeatureData(name));
        }
        if (apartmentSelected != -1) {
            // The value 2 is the both-tags code. The values 0 and 1 are used directly as list
            // indexes.
            if (apartmentSelected == 2) {
                apartments.get(0).setSelect(true);
                apartments.get(1).setSelect(true);
            } else {
                apartments.get(apartmentSelected).setSelect(true);
            }
        }

        // Each adapter is given the same list object that the click handlers and onClick change,
        // so the flags and the drawn tags refer to one model.
        rentTypeAdapter = new RoomFeatureAdapter2(getActivity(), rentTypes);
        roomAdapter = new RoomFeatureAdapter2(getActivity(), rooms);
        facilityAdapter = new RoomFeatureAdapter2(getActivity(), facilities);
        brandAdapter = new RoomFeatureAdapter2(getActivity(), brands);
        apartmentAdapter = new RoomFeatureAdapter2(getActivity(), apartments);

        // Converts the isSelect flags into sets of positions for the adapters. The sets are filled
        // before the adapters are attached to the layouts just below.
        Set<Integer> selectedRentTypes = new HashSet<>();
        for (int i = 0; i < rentTypes.size(); i++) {
            if (rentTypes.get(i).isSelect()) {
                selectedRentTypes.add(i);
            }
        }
        Set<Integer> selectedRooms = new HashSet<>();
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i).isSelect()) {
                selectedRooms.add(i);
            }
        }
        Set<Integer> selectedFacilities = new HashSet<>();
        for (int i = 0; i < facilities.size(); i++) {
            if (facilities.get(i).isSelect()) {
                selectedFacilities.add(i);
            }
        }
        Set<Integer> selectedBrands = new HashSet<>();
        for (int i = 0; i < brands.size(); i++) {
            if (brands.get(i).isSelect()) {
                selectedBrands.add(i);
            }
        }
        Set<Integer> selectedApartments = new HashSet<>();
        for (int i = 0; i < apartments.size(); i++) {
            if (apartments.get(i).isSelect()) {
                selectedApartments.add(i);
            }
        }
        rentTypeAdapter.setSelectedList(selectedRentTypes);
        roomAdapter.setSelectedList(selectedRooms);
        facilityAdapter.setSelectedList(selectedFacilities);
        brandAdapter.setSelectedList(selectedBrands);
        apartmentAdapter.setSelectedList(selectedApartments);
        rentTypeLayout.setAdapter(rentTypeAdapter);
        roomLayout.setAdapter(roomAdapter);
        facilityLayout.setAdapter(facilityAdapter);
        brandLayout.setAdapter(brandAdapter);
        apartmentLayout.setAdapter(apartmentAdapter);

        // Each handler flips the flag of the clicked item. Confirm later reads only these flags to
        // build its result.
        rentTypeLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (rentTypes.get(position).isSelect()) {
                    rentTypes.get(position).setSelect(false);
                } else {
                    rentTypes.get(position).setSelect(true);
                }
                return false;
            }
        });
        roomLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (rooms.get(position).isSelect()) {
                    rooms.get(position).setSelect(false);
                } else {
                    rooms.get(position).setSelect(true);
                }
                return false;
            }
        });
        // The positions here index the combined facilities list, with house infos first and public
        // infos after them.
        facilityLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (facilities.get(position).isSelect()) {
                    facilities.get(position).setSelect(false);
                } else {
                    facilities.get(position).setSelect(true);
                }
                return false;
            }
        });
        brandLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (brands.get(position).isSelect()) {
                    brands.get(position).setSelect(false);
                } else {
                    brands.get(position).setSelect(true);
                }
                return false;
            }
        });
        apartmentLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (apartments.get(position).isSelect()) {
                    apartments.get(position).setSelect(false);
                } else {
                    apartments.get(position).setSelect(true);
                }
                return false;
            }
        });

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvBtnConfirm:
                // The dialog is dismissed first. The fields stay readable afterward, so the steps
                // below still see the chosen values.
                dismiss();
                // The seekbar position indexes the parallel price arrays: position 0 gives 0 to
                // 1500, and position 5 gives -1 and -1.
                int position = priceSeekbar.getPosition();
                int minValue = priceMinValues[position];
                int maxValue = priceMaxValues[position];
                StringBuffer rentTypeBuffer = new StringBuffer();
                // Each selected index is written followed by a comma, and the last comma is cut
                // off afterward. Both tags give "0,1", and no tags give an empty string.
                for (int i = 0; i < rentTypes.size(); i++) {
                    if (rentTypes.get(i).isSelect()) {
                        if (i == 0) {
                            rentTypeBuffer.append("0,");
                        } else if (i == 1) {
                            rentTypeBuffer.append("1,");
                        }
                    }
                }
                String rentType = rentTypeBuffer.toString();
                if (!TextUtils.isEmpty(rentType))
                    rentType = rentType.substring(0, rentType.length() - 1);

                String room = "";
                // Room indexes are written counting from one, the form the preselection code
                // reads. Indexes 0 and 2 give "1,3".
                for (int i = 0; i < rooms.size(); i++) {
                    if (rooms.get(i).isSelect()) {
                        room += (i + 1) + ",";
                    }
                }
                if (!TextUtils.isEmpty(room) && room.endsWith(",")) {
                    room = room.substring(0, room.length() - 1);
                }

                String facility = "";
                // Ids are written in list order, house infos first and public infos after, for
                // example "3,7".
                for (int i = 0; i < facilities.size(); i++) {
                    RBRoomFeatureData data = facilities.get(i);
                    if (data.isSelect())
                        facility += data.getId() + ",";
                }
                if (!TextUtils.isEmpty(facility) && facility.endsWith(",")) {
                    facility = facility.substring(0, facility.length() - 1);
                }

                String brand = "";
                // The first tag assigns "1," and the second appends "0,". Both selected gives
                // "1,0", only the second gives "0", and only the first gives "1", which are the
                // forms the preselection code reads.
                for (int i = 0; i < brands.size(); i++) {
                    if (brands.get(i).isSelect()) {
                        if (i == 0) {
                            brand = "1,";
                        } else if (i == 1) {
                            brand += "0,";
                        }
                    }

                }
                if (!TextUtils.isEmpty(brand))
                    brand = brand.substring(0, brand.length() - 1);

                // Both tags selected give 2, a single tag gives its index, and no tags give -1.
                // These match the codes read from apartmentSelected.
                int apartment = -1;
                if (apartments.get(0).isSelect() && apartments.get(1).isSelect()) {
                    apartment = 2;
                } else {
                    for (int i = 0; i < apartments.size(); i++) {
                        if (apartments.get(i).isSelect())
                            apartment = i;
                    }
                }
                if (listener != null) {
                    listener.onFilterConfirmed(minValue, maxValue, rentType, room, facility, brand, apartment);
                }
                break;
            case R.id.tvBtnReset:
                // Position 5 is the no-limit label, which maps to -1 and -1 on confirm.
                priceSeekbar.animateTo(5);
                for (RBRoomFeatureData data : rentTypes) {
                    data.setSelect(false);
                }
                for (RBRoomFeatureData data : rooms) {
                    data.setSelect(false);
                }
                for (RBRoomFeatureData data : facilities) {
                    data.setSelect(false);
                }
                for (RBRoomFeatureData data : brands) {
                    data.setSelect(false);
                }
                for (RBRoomFeatureData data : apartments) {
                    data.setSelect(false);
                }
                // One empty set is shared by all five adapters. notifyDataChanged then redraws
                // each layout so the tags show as unselected.
                Set<Integer> selected = new HashSet<>();
                rentTypeAdapter.setSelectedList(selected);
                roomAdapter.setSelectedList(selected);
                facilityAdapter.setSelectedList(selected);
                brandAdapter.setSelectedList(selected);
                apartmentAdapter.setSelectedList(selected);
                rentTypeAdapter.notifyDataChanged();
                roomAdapter.notifyDataChanged();
                facilityAdapter.notifyDataChanged();
                brandAdapter.notifyDataChanged();
                apartmentAdapter.notifyDataChanged();
                break;
        }
    }

    /**
     * The values passed here use the same encodings newInstance reads. A caller can therefore pass
     * them back to reopen the dialog with the same choices.
     */
    public interface FilterConfirmListener {
        void onFilterConfirmed(int minValue, int maxValue, String rentType, String room, String facility, String brand, int apartment);
    }
}
