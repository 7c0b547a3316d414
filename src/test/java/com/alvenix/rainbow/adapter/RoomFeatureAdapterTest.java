package com.alvenix.rainbow.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alvenix.rainbow.bean.RBRoomFeatureData;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomFeatureAdapterTest {

    @Test
    public void tappedAndPreselectedTagsStaySelectedUntilReset() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TagFlowLayout layout = new TagFlowLayout(activity, null);
        RoomFeatureAdapter adapter = new RoomFeatureAdapter(activity, Arrays.asList(
                new RBRoomFeatureData("整租"), new RBRoomFeatureData("合租"), new RBRoomFeatureData("一室")));
        final List<Integer> tapped = new ArrayList<>();
        adapter.setSelectedList(new HashSet<>(Collections.singletonList(0)));
        layout.setAdapter(adapter);
        layout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                tapped.add(position);
                return false;
            }
        });

        assertEquals("合租", ((android.widget.TextView) layout.getChildAt(1)).getText().toString());
        layout.getChildAt(2).performClick();
        layout.getChildAt(0).performClick();
        assertEquals(Arrays.asList(2, 0), tapped);
        adapter.notifyDataChanged();
        assertFalse(layout.getChildAt(0).isSelected());
        assertFalse(layout.getChildAt(1).isSelected());
        assertTrue(layout.getChildAt(2).isSelected());

        adapter.setSelectedList(new HashSet<Integer>());
        adapter.notifyDataChanged();
        assertFalse(layout.getChildAt(2).isSelected());
        assertEquals(3, adapter.getItems().size());
    }
}
