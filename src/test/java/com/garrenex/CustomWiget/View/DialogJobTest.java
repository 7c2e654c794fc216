/*
 * Exercises the custom date, time, PTZ and stream pickers, several plain dialogs and a checkable
 * list item on a Mai329Help host. Every callback goes through record, which replaces the shared
 * got list, so each assertion checks only the latest report. Wheel positions are set by index.
 * Year indexes are offsets from the minimum year, month and day indexes count from zero, and hours
 * and minutes map one to one. Day wheels are expected to resize with month and leap year.
 */
package com.garrenex.CustomWiget.View;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.Adapter.Mai329ChoiceListItemView;
import com.garrenex.AppEntity.MyDialog;
import com.garrenex.CustomWiget.WheelView.Mai329WheelView;
import com.garrenex.Mai329Help;
import com.garrenex.TestSupport;
import com.garrenex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogJobTest {
    /**
     * Built per test, because JUnit makes a new instance for each test method.
     */
    private final AppCompatActivity host = Robolectric.buildActivity(Mai329Help.class).setup().get();
    private final List<Object> got = new ArrayList<>();

    private void record(Object... v) {
        got.clear();
        got.addAll(Arrays.asList(v));
    }

    /**
     * Item count of a day wheel, which is the number of days in the month it shows.
     */
    private static int days(Mai329WheelView w) {
        return w.getAdapter().getItemsCount();
    }

    @Test
    public void wheelDialogsReportTheChosenValues() {
        // Years 2000 to 2100: index 24 is 2024, month 1 is February, and day 28 is the 29th, which
        // exists because 2024 is leap. The month is set before the day so index 28 is in range.
        // The sure button reports (2024, 2, 29, 7, 5) and closes the dialog.
        DateTimePickerDialog p = new DateTimePickerDialog(host, R.style.eyestyle329MMTheme_DataSheet, 2000, 2100, "When",
                (y, mo, d, h, mi) -> record(y, mo, d, h, mi));
        p.show();
        assertSame(p, ShadowDialog.getLatestDialog());
        assertEquals("When", ((TextView) p.findViewById(R.id.xeyeid329title)).getText().toString());
        p.yearWheel.setCurrentItem(24);
        p.monthWheel.setCurrentItem(1);
        p.dayWheel.setCurrentItem(28);
        p.hourWheel.setCurrentItem(7);
        p.minuteWheel.setCurrentItem(5);
        p.findViewById(R.id.btnxeyeid329sure).performClick();
        assertEquals(Arrays.asList(2024, 2, 29, 7, 5), got);
        assertFalse(p.isShowing());

        DateTimeDialog d = new DateTimeDialog(host, 2000, 2100, (y, mo, dd, h, mi) -> record(y, mo, dd, h, mi));
        d.show();
        // Index 10 is 2010, month 6 is July and day 30 is its 31st.
        d.yearWheel.setCurrentItem(10);
        d.monthWheel.setCurrentItem(6);
        d.dayWheel.setCurrentItem(30);
        d.hourWheel.setCurrentItem(23);
        d.minuteWheel.setCurrentItem(59);
        // A second dialog made with a null callback and never shown must not disturb the first,
        // whose positive button still reports.
        new DateTimeDialog(host, 1990, 2100, null);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList(2010, 7, 31, 23, 59), got);

        // This view reports on every wheel change, without a button, so got holds the values after
        // the last change: (2030, 1, 10, 12, 1).
        Mai329TimePickerView v = new Mai329TimePickerView(host);
        v.setCallBack((y, mo, dd, h, mi) -> record(y, mo, dd, h, mi));
        v.yearWheel.setCurrentItem(2030 - Mai329TimePickerView.minYear);
        v.monthWheel.setCurrentItem(0);
        v.dayWheel.setCurrentItem(9);
        v.hourWheel.setCurrentItem(12);
        v.minuteWheel.setCurrentItem(1);
        assertEquals(Arrays.asList(2030, 1, 10, 12, 1), got);

        // The reported number is the wheel index, one below the value: value 4 reports 3, and
        // setCurrentValue(7) puts the wheel on 6.
        PtzChooseDialog z = new PtzChooseDialog(host, R.style.eyestyle329MMTheme_DataSheet, "Step", 4, n -> record(n), 10);
        z.show();
        z.findViewById(R.id.btnxeyeid329sure).performClick();
        assertEquals(Arrays.asList(3), got);
        z.setCurrentValue(7);
        z.show();
        Mai329WheelView w = z.findViewById(R.id.xeyeid329ptz);
        // One row is textSize * 1.8 truncated to int. Dragging up two rows from y 300 and
        // releasing at the same point 4 s later moves the wheel from 6 to exactly 8.
        float step = (int) (w.textSize * 1.8f);
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, 300 - 2 * step, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_UP, 10, 300 - 2 * step, 0));
        z.findViewById(R.id.btnxeyeid329sure).performClick();
        assertEquals(Arrays.asList(8), got);
        assertEquals(8, w.getCurrentItem());
        assertFalse(z.isShowing());

        StreamChooseDialog s = new StreamChooseDialog(host);
        s.setListener((r, f, b) -> record(r, f, b));
        s.show();
        ((Mai329WheelView) s.findViewById(R.id.wvxeyeid329resolute)).setCurrentItem(6);
        ((Mai329WheelView) s.findViewById(R.id.wvxeyeid329rate)).setCurrentItem(-1);
        s.findViewById(R.id.btnxeyeid329sure).performClick();
        assertEquals(Arrays.asList("720P", "1/16", "16384"), got);
        assertTrue(s.isShowing());
        s.findViewById(R.id.btnxeyeid329cancel).performClick();
        assertFalse(s.isShowing());
    }

    @Test
    public void plainDialogsShowTheirLayoutsAndButtons() {
        View content = View.inflate(host, R.layout.lay_eye329_layout_show_progress, null);
        // The given content view is attached, the window sits at the bottom, and width equals the
        // screen width in pixels.
        BottomViewDialog b = new BottomViewDialog(host, R.style.eyestyle329MMTheme_DataSheet, content, 5);
        b.show();
        assertSame(b, ShadowDialog.getLatestDialog());
        assertNotNull(content.getParent());
        assertEquals(Gravity.BOTTOM, b.getWindow().getAttributes().gravity);
        assertEquals(host.getResources().getDisplayMetrics().widthPixels, b.width);

        AlertDialogFragment f = new AlertDialogFragment.Builder().setTitle("Update").setMessage("New version")
                .setShowNegativeButton(true).build();
        f.setListener(new AlertDialogFragment.ButtonListener() {
            public void onConfirm(DialogInterface dialog) { record("confirm"); }
            public void onCancel(DialogInterface dialog) { record("cancel"); }
        });
        f.show(host.getSupportFragmentManager(), "alert");
        TestSupport.idle();
        AlertDialog a = (AlertDialog) f.getDialog();
        assertTrue(a.isShowing());
        // A full back-key press must not dismiss the alert; only its buttons reach the listener.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isShowing());
        a.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("confirm"), got);
        // The fragment is shown again after confirming; after cancel it has no dialog left.
        f.show(host.getSupportFragmentManager(), "alert");
        TestSupport.idle();
        ((AlertDialog) f.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("cancel"), got);
        assertNull(f.getDialog());

        // With no negative button set, that button is hidden; positive passes the dialog and
        // BUTTON_POSITIVE to the listener.
        MyDialog m = new MyDialog.Builder(host).setTitle("Theme")
                .setPositiveButton("Apply", (dlg, which) -> record(dlg, which)).create();
        m.show();
        assertEquals("Theme", ((TextView) m.findViewById(R.id.xeyeid329title)).getText().toString());
        assertEquals(View.GONE, m.findViewById(R.id.negativexeyeid329Button).getVisibility());
        m.findViewById(R.id.positivexeyeid329Button).performClick();
        assertEquals(Arrays.asList(m, DialogInterface.BUTTON_POSITIVE), got);

        LoadingDialog l = new LoadingDialog(host);
        l.setMessage("Saving");
        l.show();
        TextView msg = l.findViewById(R.id.tvxeyeid329message);
        assertEquals("Saving", msg.getText().toString());
        // A null message hides the text, and back press leaves the loading dialog showing.
        l.setMessage(null);
        assertEquals(View.GONE, msg.getVisibility());
        l.onBackPressed();
        assertTrue(l.isShowing());

        Mai329ChoiceListItemView c = new Mai329ChoiceListItemView(host, null);
        c.setName("Garage");
        assertEquals("Garage", ((TextView) c.findViewById(R.id.xeyeid329author)).getText().toString());
        // setChecked and toggle both change the checked state.
        c.setChecked(true);
        assertTrue(c.isChecked());
        c.toggle();
        assertFalse(c.isChecked());
    }

    @Test
    public void dayRangesFollowMonthAndLeapYear() {
        Mai329TimePickerView v = new Mai329TimePickerView(host);
        v.setCallBack((y, mo, d, h, mi) -> record(y, mo, d));
        // January 31st is chosen first; moving to February 2024 must bring the day down to 29, and
        // switching to 2023 to 28.
        v.monthWheel.setCurrentItem(0);
        v.dayWheel.setCurrentItem(30);
        v.yearWheel.setCurrentItem(2024 - Mai329TimePickerView.minYear);
        v.monthWheel.setCurrentItem(1);
        assertEquals(Arrays.asList(2024, 2, 29), got);
        v.yearWheel.setCurrentItem(2023 - Mai329TimePickerView.minYear);
        assertEquals(Arrays.asList(2023, 2, 28), got);
        // Month 3 is April with 30 days and month 7 is August with 31.
        v.monthWheel.setCurrentItem(3);
        assertEquals(30, days(v.dayWheel));
        v.monthWheel.setCurrentItem(7);
        assertEquals(31, days(v.dayWheel));

        DateTimeDialog d = new DateTimeDialog(host, 2000, 2100, null);
        d.monthWheel.setCurrentItem(1);
        // Index 100 is 2100, not leap since it is a century not divisible by 400, so 28 days;
        // index 0 is 2000, divisible by 400, so 29.
        d.yearWheel.setCurrentItem(100);
        assertEquals(28, days(d.dayWheel));
        d.yearWheel.setCurrentItem(0);
        assertEquals(29, days(d.dayWheel));

        DateTimePickerDialog p = new DateTimePickerDialog(host, R.style.eyestyle329MMTheme_DataSheet, 1900, 2100, "", null);
        // 1900 is a century year not divisible by 400, so February has 28 days; month 10,
        // November, has 30.
        p.yearWheel.setCurrentItem(0);
        p.monthWheel.setCurrentItem(1);
        assertEquals(28, days(p.dayWheel));
        p.monthWheel.setCurrentItem(10);
        assertEquals(30, days(p.dayWheel));
    }
}
