package com.alvenix.rainbow.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBGuideBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The renting-guide list as its screen builds it: a header above the rows, taps told by row
 * index, more rows asked for at the end, an end notice and an empty view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GuideListTest {

    private final List<String> heard = new ArrayList<>();

    @Test
    public void rowsUnderAHeaderAreTappedByIndexAndTheEndAsksForMore() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        RBRentingGuideAdapter adapter = new RBRentingGuideAdapter();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                heard.add("more");
            }
        }, list);
        list.setAdapter(adapter);
        list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                heard.add("tap " + ((RBGuideBean) adapter.getData().get(position)).getTitle());
            }
        });
        TextView header = new TextView(activity);
        header.setText("推荐攻略");
        adapter.addHeaderView(header);
        List<RBGuideBean> guides = new ArrayList<>();
        for (String title : new String[]{"押金怎么退", "合租注意事项"}) {
            guides.add(new Gson().fromJson("{title:'" + title + "',coverPicture:'http://127.0.0.1/c.jpg'}", RBGuideBean.class));
        }
        adapter.setNewData(guides);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, list.getChildCount());
        assertEquals("合租注意事项", ((TextView) list.getChildAt(2).findViewById(R.id.tvTitle)).getText().toString());
        tap(list, list.getChildAt(2));
        tap(list, list.getChildAt(0));
        assertEquals("[more, tap 合租注意事项]", heard.toString());

        adapter.loadMoreEnd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有更多了", shownText((ViewGroup) list.getChildAt(3)));

        adapter.setEmptyView(new View(activity));
        adapter.setNewData(new ArrayList());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals("[more, tap 合租注意事项]", heard.toString());
    }

    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String shownText(ViewGroup footer) {
        for (int i = 0; i < footer.getChildCount(); i++) {
            if (footer.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) footer.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }
}
