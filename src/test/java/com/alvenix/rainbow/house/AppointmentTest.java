/*
 * Runs the viewing-appointment form for a whole-rent house opened from home. It checks each
 * field's error in the order the form reports them, with one fix per step so the next error can
 * show. The time comes from the last day in the picker's first column, and the expected booking
 * time is built with Calendar to match it. A guest's submit brings up an SMS code dialog, and the
 * code is read from the rule's server. The booking is then fetched from the server with the new
 * user's token and checked field by field.
 */
package com.alvenix.rainbow.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBAppointmentActivity;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.application.RBBaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The viewing form's checks in order, then a guest's SMS login and the booking on the server. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void aGuestBooksAViewingAfterTheChecksAndAnSmsLogin() throws Exception {
        RBHouseDetailActivity detail = Houses.openFromHome(app, R.id.rvOneselfRent);
        detail.findViewById(R.id.llFindRoom).performClick();
        RBAppointmentActivity form = AppRun.next(detail, RBAppointmentActivity.class);
        AppRun.assertShown(form.findViewById(android.R.id.content), "福田区-新洲名苑\n2室1厅1卫·80㎡");
        View submit = form.findViewById(R.id.llFindRoom);

        // A Latin name is refused as an invalid name.
        Houses.input(form, R.id.llName, "Tom");
        submit.performClick();
        Houses.toast("请输入正确的姓名");
        Houses.input(form, R.id.llName, "张三");
        submit.performClick();
        Houses.toast("请输入手机号码");
        // The phone format error appears on input, with no submit, unlike the other checks.
        Houses.input(form, R.id.llPhone, "12345678901");
        Houses.toast("手机号码格式错误");
        Houses.input(form, R.id.llPhone, "13512345678");
        submit.performClick();
        Houses.toast("请选择约看时间");

        // the last day offered (six days on) at its first hour, 8 o'clock
        form.findViewById(R.id.llTime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = all(picker.getWindow().getDecorView());
        // The first NumberPicker found in the dialog is taken as the day column; setting it to its
        // maximum picks the last day.
        NumberPicker day = (NumberPicker) views.stream().filter(v -> v instanceof NumberPicker).findFirst().get();
        day.setValue(day.getMaxValue());
        // The dialog's confirm button is found by its "确定" text among all the views in its window.
        views.stream().filter(v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString())).findFirst().get().performClick();
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_YEAR, 6);
        time.set(Calendar.HOUR_OF_DAY, 8);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);

        // an emoji typed into the remark is cut off; one that gets in is refused on submit
        EditText remark = form.findViewById(R.id.etRemark);
        remark.append("下午到");
        // Appended whole, the emoji is dropped and the earlier text stays.
        remark.append("😀");
        assertEquals("下午到", remark.getText().toString());
        // The two surrogate halves, appended one at a time, each get past the input filter and
        // join into an emoji, which submit must then refuse.
        remark.append("\uD83D");
        remark.append("\uDE00");
        submit.performClick();
        Houses.toast("备注不可输入表情");
        remark.setText("下午到");

        submit.performClick();
        // Waits for the latest dialog that has a code field, since the guest's submit first shows
        // that dialog.
        Dialog sms = AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etCode) != null ? ShadowDialog.getLatestDialog() : null);
        // The middle four digits of the phone are masked.
        AppRun.assertShown(sms.findViewById(R.id.tvTitle), "已发送验证码到135****5678");
        ((EditText) sms.findViewById(R.id.etCode)).setText(AppRun.waitFor(() -> app.server.codeFor("13512345678")));
        sms.findViewById(R.id.tvSubmit).performClick();
        Houses.toast("预约成功");
        // A successful booking closes the form.
        assertTrue(form.isFinishing());
        // A current user with a token shows that the SMS step also logged the guest in.
        String token = ((RBBaseApplication) form.getApplication()).getCurrentUser().getToken();
        String booked = AppRun.ask(ApiConfig.getInstance().getSubscribeUrl(), token, "{}");
        // Each field is matched with its key and its delimiter in the returned JSON; the time must
        // equal the millis built above.
        for (String field : new String[]{"\"houseId\":29,", "\"subscribeTime\":" + time.getTimeInMillis() + ",", "\"name\":\"张三\"", "\"bookerPhone\":\"13512345678\"", "\"remark\":\"下午到\""}) {
            assertTrue(booked, booked.contains(field));
        }
    }

    /**
     * Returns the view and every descendant in pre-order, so the view comes first. A view that is
     * not a ViewGroup returns only itself, because the loop condition fails straight away.
     */
    private static List<View> all(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
