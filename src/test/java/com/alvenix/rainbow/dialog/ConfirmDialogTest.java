package com.alvenix.rainbow.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    private final List<String> heard = new ArrayList<>();
    private final ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {
        @Override
        public void onConfirm(DialogInterface dialog, int which) {
            heard.add("confirm");
        }

        @Override
        public void onCancel(DialogInterface dialog, int which) {
            heard.add("cancel");
        }
    };

    private AlertDialog show(ConfirmDialog dialog) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        dialog.show(activity.getFragmentManager(), "confirm");
        activity.getFragmentManager().executePendingTransactions();
        return (AlertDialog) dialog.getDialog();
    }

    @Test
    public void confirmAndCancelReachTheListenerAndClose() {
        AlertDialog shown = show(ConfirmDialog.newInstance("确定删除该收藏房源吗？", "提示", listener));
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());

        shown = show(ConfirmDialog.newInstance("是否拨打客服电话?", "提示", "确定", "取消", true, listener));
        assertEquals("取消", shown.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
        assertEquals("[confirm, cancel]", heard.toString());
    }

    @Test
    public void anEmptyCancelTextLeavesOnlyTheConfirmButton() {
        AlertDialog shown = show(ConfirmDialog.newInstance("优选公寓品牌", "提示", "我知道了", "", false, listener));
        assertEquals(android.view.View.GONE, shown.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
