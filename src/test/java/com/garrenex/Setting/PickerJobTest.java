/*
 * Robolectric tests for the setting pickers. Each picker is started through its static launch call
 * on a Mai329Help host and built from the intent that call sent. It is then driven by clicking
 * rows or buttons, and the result intent it finishes with is read back. open, click, result and
 * pick form that chain. weeksRefusesAnEmptySelection checks that the multi-day picker will not
 * confirm with nothing checked.
 */
package com.garrenex.Setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.garrenex.AppEntity.Json.Mai329DevTimeRep.ValueBean.SrvListBean;
import com.garrenex.AppEntity.Mai329MultipleSelectBean;
import com.garrenex.AppEntity.Mai329SingleSelectBean;
import com.garrenex.Mai329Help;
import com.garrenex.TestSupport;
import com.garrenex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerJobTest {
    /**
     * A new host is built for each test instance, so the started-for-result intents of one test do
     * not carry into another.
     */
    private final Activity host = Robolectric.buildActivity(Mai329Help.class).setup().get();

    /** Starts the picker from the intent the host's launch call sent; returns it shown. */
    private Activity open(Class<? extends Activity> c) {
        // Checks that the launch call targeted class c, then builds the picker from that same
        // intent so its extras reach the picker.
        Intent sent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(c.getName(), sent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(c, sent).setup().get();
        TestSupport.idle();
        return a;
    }

    /**
     * A childId of 0 clicks the whole row. Any other id clicks that child inside the row, such as
     * the checkbox in the weeks picker.
     */
    private static void click(Activity a, int row, int childId) {
        RecyclerView r = a.findViewById(R.id.xeyeid329recycler);
        android.view.View item = r.findViewHolderForAdapterPosition(row).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
    }

    private static Intent result(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    private static Mai329SingleSelectBean pick(Activity a, int row, String key) {
        click(a, row, 0);
        Intent r = result(a);
        // SelectChannel comes back as a Parcelable, while the other single picks come back as
        // Serializable.
        return (Mai329SingleSelectBean) (key.equals("SelectChannel") ? r.getParcelableExtra(key) : r.getSerializableExtra(key));
    }

    @Test
    public void eachPickerReturnsItsExtra() {
        Mai329SelectWeekActivity.launch(host, 1);
        // Row 3 of the week list is Wednesday with int value 3.
        Mai329SingleSelectBean b = pick(open(Mai329SelectWeekActivity.class), 3, "SelectWeek");
        assertEquals(3, b.getIntValue());
        assertEquals("Wednesday", b.getText());

        Mai329SelectTimeZoneActivity.launch(host, 2);
        assertEquals("GMT-11:00", pick(open(Mai329SelectTimeZoneActivity.class), 1, "SelectTimeZone").getStringValue());

        SrvListBean s1 = new SrvListBean(), s2 = new SrvListBean();
        s1.setSrv_addr("pool.ntp.org");
        s1.setSrv_port(123);
        s2.setSrv_addr("time.nist.gov");
        s2.setSrv_port(1123);
        // The null entry in the middle is skipped, so row 1 is time.nist.gov, with port 1123
        // returned as the int value.
        Mai329SelectNTPServerActivity.launch(host, 3, new ArrayList<>(Arrays.asList(s1, null, s2)));
        b = pick(open(Mai329SelectNTPServerActivity.class), 1, "SelectNTPServer");
        assertEquals("time.nist.gov", b.getStringValue());
        assertEquals(1123, b.getIntValue());

        // Channels 0 and 2 are offered, so row 1 returns 2.
        Mai329SelectChannelActivity.launch(host, 4, new ArrayList<>(Arrays.asList(0, 2)));
        b = pick(open(Mai329SelectChannelActivity.class), 1, "SelectChannel");
        assertEquals(2, b.getIntValue());

        Mai329SelectPlanTimeActivity.launch(host, 5, 6);
        Activity a = open(Mai329SelectPlanTimeActivity.class);
        TimePicker start = a.findViewById(R.id.tpxeyeid329start);
        start.setHour(8);
        start.setMinute(30);
        a.findViewById(R.id.menuxeyeid329btn1).performClick();
        Intent r = result(a);
        // Times come back as seconds of the day: 8:30 is 8*3600+30*60 = 30600, the untouched end
        // stays at 23:59 = 86340, and position echoes the 6 passed to launch.
        assertEquals(8 * 3600 + 30 * 60, r.getIntExtra("startTime", -1));
        assertEquals(23 * 3600 + 59 * 60, r.getIntExtra("endTime", -1));
        assertEquals(6, r.getIntExtra("position", -1));

        Mai329SelectWeeksActivity.launch(host, 6);
        a = open(Mai329SelectWeeksActivity.class);
        // Checking rows 1 and 5 returns two beans in row order, with values 1 and 5.
        click(a, 1, R.id.xeyeid329checkBox);
        click(a, 5, R.id.xeyeid329checkBox);
        a.findViewById(R.id.menuxeyeid329btn1).performClick();
        List<Mai329MultipleSelectBean> days = result(a).getParcelableArrayListExtra("SelectWeeks");
        assertEquals(2, days.size());
        assertEquals(1, days.get(0).getIntValue());
        assertEquals(5, days.get(1).getIntValue());
    }

    @Test
    public void weeksRefusesAnEmptySelection() {
        Mai329SelectWeeksActivity.launch(host, 6);
        Activity a = open(Mai329SelectWeeksActivity.class);
        // Clicking the same checkbox twice unchecks it, so on confirm no day is selected, the
        // picker stays open and shows a toast.
        click(a, 2, R.id.xeyeid329checkBox);
        click(a, 2, R.id.xeyeid329checkBox);
        a.findViewById(R.id.menuxeyeid329btn1).performClick();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.no_date_selectedeyechar329), ShadowToast.getTextOfLatestToast());
    }
}
