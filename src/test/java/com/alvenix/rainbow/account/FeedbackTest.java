package com.alvenix.rainbow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBFeedBackActivity;
import com.alvenix.rainbow.activity.RBMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Feedback from the Mine tab reaches the server; before any text 提交 sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public Account app = new Account();

    @Test
    public void feedbackTextIsStoredByTheServerAndEmptyTextSendsNothing() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        Account.mine(main).findViewById(R.id.rlFeedBack).performClick();
        RBFeedBackActivity feedback = AppRun.next(main, RBFeedBackActivity.class);
        Toolbar toolbar = feedback.findViewById(R.id.toolbar);
        List<Map<String, Object>> stored = app.stored("feedback");

        // before any text, 提交 is disabled: a tap asks nothing and sends nothing
        assertFalse(AppRun.waitFor(() -> toolbar.getMenu().findItem(R.id.tvBtn)).isEnabled());
        assertFalse(toolbar.getMenu().performIdentifierAction(R.id.tvBtn, 0));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(stored.isEmpty());

        EditText content = feedback.findViewById(R.id.etContent);
        content.setText("地图找房希望能按地铁线筛选");
        // an emoji typed in the middle is refused and the text after it stays
        content.getText().insert(4, "\uD83D\uDE00");
        assertEquals("地图找房希望能按地铁线筛选", content.getText().toString());
        toolbar.getMenu().performIdentifierAction(R.id.tvBtn, 0);
        Account.confirm();
        AppRun.waitFor(feedback::isFinishing);
        assertEquals("提交成功,感谢您的反馈", Account.toast());
        assertEquals("地图找房希望能按地铁线筛选", stored.get(0).get("content"));
    }
}
