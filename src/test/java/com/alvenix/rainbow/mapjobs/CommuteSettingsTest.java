/*
 * Drives the commute settings screen from the house list and checks the commute minutes the list's
 * rows carry after each confirm. One main screen stays open throughout, and the settings screen is
 * opened from it four times; each confirm returns to the same list, which is polled through times
 * until its minutes match. The last round turns the switch off, so the @After step puts the static
 * switch and mode back to on and 0 for the next test.
 */
package com.alvenix.rainbow.mapjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBCommutingTimeSwitchActivity;
import com.alvenix.rainbow.activity.RBMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The house list shows commute times to the work address and travel mode set for it. */
@RunWith(RobolectricTestRunner.class)
public class CommuteSettingsTest extends MapJobs {

    /** The screen keeps its choice for the life of the process, which ends with the test. */
    @After
    public void newProcess() {
        // The test leaves the switch off, so without this a later test would start from that state
        // and the last chosen mode.
        RBCommutingTimeSwitchActivity.isSwitchOn = true;
        RBCommutingTimeSwitchActivity.commuteType = 0;
    }

    @Test
    public void theWorkAddressAndModeComeBackToTheListAsTimesOnItsRows() throws Exception {
        // No fix is set, so the screen has no address to offer, and the first confirm below is
        // refused with the work-address toast.
        RBMainActivity main = start(null);
        main.findViewById(R.id.tvRoom).performClick();
        RecyclerView list = AppRun.waitFor(() -> main.findViewById(R.id.mRecyclerView));
        // Rows must be loaded before the settings open, because times reads the adapter's data and
        // an empty list would print as [].
        AppRun.waitFor(() -> rows(list).size() > 0);

        RBCommutingTimeSwitchActivity settings = open(main, R.id.tvCommutingTime, RBCommutingTimeSwitchActivity.class);
        settings.findViewById(R.id.tvBtnConfirm).performClick();
        assertEquals("请输入工作地址", AppRun.toast());
        settings.findViewById(R.id.llBackSearch).performClick();
        type(settings, "会展");
        ListView suggestions = settings.findViewById(R.id.lvKeyWord);
        AppRun.waitFor(() -> suggestions.getCount() > 0);
        shadowOf(suggestions).performItemClick(0);
        // rb2 is the mode whose label then shows on the rows as 驾车 (driving), as the assertShown
        // below checks.
        settings.findViewById(R.id.rb2).performClick();
        settings.findViewById(R.id.tvBtnConfirm).performClick();
        // One number per row, in list order; expect polls until the whole string matches.
        expect("[9, 13, 13, 9, 28, 13, 28, 13, 28, 37]", () -> times(list));
        AppRun.assertShown(list, "驾车9分钟");

        // Setting a new fix before reopening makes the fresh screen show the science-park street
        // as its keyword, and confirming it alone changes every row's minutes.
        System.setProperty("baidu.location", SCIENCE_PARK);
        settings = open(main, R.id.tvCommutingTime, RBCommutingTimeSwitchActivity.class);
        AppRun.assertShown(settings.findViewById(R.id.tvKeyword), "南山区科技南路1号");
        settings.findViewById(R.id.tvBtnConfirm).performClick();
        expect("[33, 31, 30, 33, 60, 30, 60, 30, 60, 7]", () -> times(list));

        // after a place is picked, the current place's row in the search selects the fix again
        settings = open(main, R.id.tvCommutingTime, RBCommutingTimeSwitchActivity.class);
        AppRun.assertShown(settings.findViewById(R.id.tvKeyword), "南山区科技南路1号");
        // History row 1 is picked first so that the current-place row below has a chosen place to
        // replace; the minutes then match the science-park ones above.
        shadowOf((ListView) settings.findViewById(R.id.lvHistory)).performItemClick(1);
        settings.findViewById(R.id.llBackSearch).performClick();
        settings.findViewById(R.id.tvNowLocation).performClick();
        settings.findViewById(R.id.tvBtnConfirm).performClick();
        expect("[33, 31, 30, 33, 60, 30, 60, 30, 60, 7]", () -> times(list));

        settings = open(main, R.id.tvCommutingTime, RBCommutingTimeSwitchActivity.class);
        // History row 1 now holds 会展中心, the place picked in the first round.
        shadowOf((ListView) settings.findViewById(R.id.lvHistory)).performItemClick(1);
        assertEquals("会展中心", ((TextView) settings.findViewById(R.id.tvKeyword)).getText().toString());
        // Turning the switch off makes every row's minutes 0 and removes the driving label,
        // whatever place is chosen.
        settings.findViewById(R.id.checkBoxSwitch).performClick();
        settings.findViewById(R.id.tvBtnConfirm).performClick();
        expect("[0, 0, 0, 0, 0, 0, 0, 0, 0, 0]", () -> times(list));
        assertFalse(AppRun.texts(list).toString().contains("驾车"));
    }
}
