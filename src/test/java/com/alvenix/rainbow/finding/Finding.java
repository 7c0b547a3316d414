package com.alvenix.rainbow.finding;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the finding tests share: rows of a list on screen, menu taps and the screen a tap started. */
class Finding {

    /** The row at a position of the list with this id under root, once it is laid out. */
    static View row(View root, int listId, int position) throws Exception {
        RecyclerView list = root.findViewById(listId);
        return AppRun.waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    /** A finger's tap on a row of a list that hears taps by touch. */
    static void tap(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the view with this id on a screen, once shown, and returns the screen of this type that the tap opens. */
    static <A extends Activity> A open(Activity from, int viewId, Class<A> type) throws Exception {
        AppRun.waitFor(() -> from.<View>findViewById(viewId)).performClick();
        return AppRun.next(from, type);
    }

    /** The Intent of the activity started last. */
    static Intent started() throws Exception {
        return AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Taps the drop-down menu's tab with this title and returns the panel it opens. */
    static View tab(View root, String title) {
        ViewGroup bar = (ViewGroup) ((ViewGroup) root.findViewById(R.id.dropDownMenu)).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i += 2) {
            if (title.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
                return ((ViewGroup) ((ViewGroup) root.findViewById(R.id.dropDownMenu).findViewById(R.id.fragmentLayout)).getChildAt(2)).getChildAt(i / 2);
            }
        }
        throw new AssertionError(title);
    }

    /** Taps a row of the list view with this id under root. */
    static void pick(View root, int listId, int position) {
        ListView list = root.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** In the location menu, taps rows of its first, second and third lists (-1 for none), then confirms. */
    static void place(View root, int... rows) {
        View menu = tab(root, "位置");
        int[] lists = {R.id.listViewFirst, R.id.listViewSecond, R.id.listViewThird};
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] >= 0) {
                pick(menu, lists[i], rows[i]);
            }
        }
        menu.findViewById(R.id.tvBtnConfirm).performClick();
    }

    /** In the more-filters menu, taps tags given as pairs (flow layout id, position), then confirms. */
    static void more(View root, int... tags) {
        View menu = tab(root, "更多筛选");
        for (int i = 0; i < tags.length; i += 2) {
            ((ViewGroup) menu.findViewById(tags[i])).getChildAt(tags[i + 1]).performClick();
        }
        menu.findViewById(R.id.tvBtnConfirm).performClick();
    }

    /** The list's rows shown: a house as its name and price (and travel line when shown), another row as its texts. */
    static String rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tvName), price = row.findViewById(R.id.tvPrice), time = row.findViewById(R.id.tvBusTime);
            if (price == null) {
                out.add(String.join(" ", AppRun.texts(row)));
            } else {
                out.add(name.getText() + " " + price.getText() + (time != null && time.isShown() ? " " + time.getText() : ""));
            }
        }
        out.remove("");
        return String.join(", ", out);
    }

    /** On a device at this fix that grants the location: sorts nearest first and waits for these rows. */
    static void nearestFirst(View root, String fix, String expected) throws Exception {
        System.setProperty("baidu.location", fix);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        pick(tab(root, "排序方式"), R.id.sortFilterListView, 1);
        assertRows(root, expected);
    }

    /** Waits until the house list under root shows these rows first. */
    static void assertRows(View root, String expected) throws Exception {
        RecyclerView list = root.findViewById(R.id.mRecyclerView);
        try {
            AppRun.waitFor(() -> rows(list).startsWith(expected));
        } catch (AssertionError e) {
            org.junit.Assert.assertEquals(expected, rows(list));
        }
    }
}
