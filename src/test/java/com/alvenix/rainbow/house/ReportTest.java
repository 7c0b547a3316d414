/*
 * With a stored login, opens house 29's report screen; the remark row stays hidden until the sixth
 * reason is picked. Sending with an empty remark must toast an error. With a remark, it must toast
 * thanks and finish, and the server's private reports list, read by reflection, must hold house
 * 29, reason 5 and the remark.
 */
package com.alvenix.rainbow.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBComplaintsActivity;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import backend.RentServer;

/** A reason and a remark reported on a house; "其他投诉" wants its remark. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void otherComplaintsNeedARemarkAndTheReportReachesTheServer() throws Exception {
        app.savedLogin("13712340000");
        RBHouseDetailActivity detail = Houses.openFromHome(app, R.id.rvOneselfRent);
        detail.findViewById(R.id.rlComplaints).performClick();
        RBComplaintsActivity report = AppRun.next(detail, RBComplaintsActivity.class);
        AppRun.assertShown(report.findViewById(android.R.id.content), "福田区-新洲名苑");
        View remark = report.findViewById(R.id.rlMark);
        assertEquals(View.GONE, remark.getVisibility());

        GridView reasons = report.findViewById(R.id.mGridView);
        // Grid child 5 is the sixth reason, the one the stored reportType of 5 matches below.
        AppRun.waitFor(() -> reasons.getChildAt(5)).findViewById(R.id.tvName).performClick();
        assertEquals(View.VISIBLE, remark.getVisibility());
        report.findViewById(R.id.tvComplaints).performClick();
        // Houses.toast waits until the latest toast shows this text.
        Houses.toast("输入内容不能为空");
        ((EditText) report.findViewById(R.id.etRemark)).setText("电话一直占线");
        report.findViewById(R.id.tvComplaints).performClick();
        Houses.toast("感谢您的举报 客服将会尽快核实");
        assertTrue(report.isFinishing());

        // reports is private on the server class, so reflection opens it.
        Field reports = RentServer.class.getDeclaredField("reports");
        reports.setAccessible(true);
        Map<?, ?> stored = ((List<Map<?, ?>>) reports.get(app.server)).get(0);
        // The three fields are compared as one list string, so a single assertion checks their
        // values and order.
        assertEquals("[29, 5, 电话一直占线]", java.util.Arrays.asList(stored.get("houseId"), stored.get("reportType"), stored.get("content")).toString());
    }
}
