/*
 * Shows how much mobile data the app has used: a total, plus today, this month and all time, and
 * lets the user clear the counters. onCreate reads the live count from Mai329Application and the
 * stored counters "SP_DAY", "SP_MONTH" and "SP_HISTORY" from preferences, then formats each with
 * formatBytes. The clear button opens confirmClear, whose positive button calls resetStatistics to
 * zero both stores.
 */
package com.garrenex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.Utils.PrefsUtil;
import com.garrenex.android.R;

public class Mai329Statistics extends AppCompatActivity implements View.OnClickListener {
    public static final String MOBILE_DATA_KEY = "MOBILE_DATA";
    Mai329Application app;
    Button clearButton;
    TextView totalText, todayText, monthText, historyText;

    @Override
    public void onClick(View view) {
    }

    /**
     * Truncates bytes to whole KB first, so 1500 bytes becomes 1 and shows "1K". Above 1024 KB it
     * shows MB: 3145728 bytes is 3072 KB, divisible by 1024, so it gives "3M"; 1572864 bytes is
     * 1536 KB and gives "1.5M". String.format uses the default locale, so the decimal mark can be
     * a comma.
     */
    String formatBytes(long value) {
        value = (long)(value / 1024d);
        String text;
        if (value > 1024) {
            if (value % 1024 == 0) {
                text = value/1024 + "M";
            } else {
                text = String.format("%.1f",(value/1024d))+"M";
            }
        } else {
            if (value == 1024) {
                text = "1M";
            } else {
                text = value+"K";
            }
        }
        return text;
    }

    /**
     * Zeroes the three stored counters and the application's live count; the three period fields
     * show a bare "0", and the total field keeps its value until the screen is rebuilt.
     */
    public void resetStatistics() {
        PrefsUtil.putLong(this, "SP_DAY", 0L);
        PrefsUtil.putLong(this, "SP_MONTH", 0L);
        PrefsUtil.putLong(this, "SP_HISTORY", 0L);
        todayText.setText(String.valueOf(0));
        monthText.setText(String.valueOf(0));
        historyText.setText(String.valueOf(0));
        app.setDataCount(0L);
    }

    public void confirmClear() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.eyechar329delete);
        builder.setMessage(getString(R.string.delete_eyechar329tips));
        builder.setPositiveButton(R.string.eyechar329positive, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                resetStatistics();
            }
        });
        builder.setNegativeButton(R.string.eyechar329negative, null);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_ldata_statistics);
        app = (Mai329Application) getApplicationContext();
        totalText = (TextView) findViewById(R.id.tvxeyeid329data);
        todayText = (TextView) findViewById(R.id.tvxeyeid329data_today);
        monthText = (TextView) findViewById(R.id.tvxeyeid329data_month);
        historyText = (TextView) findViewById(R.id.tvxeyeid329data_history);

        long bytes = app.getDataCount(); //total data
        totalText.setText(formatBytes(bytes));
        // Each period value is its stored counter plus the live count; for example, a stored
        // SP_DAY of 1048576 plus a live 1048576 gives 2048 KB, shown as "2M".
        todayText.setText(formatBytes(PrefsUtil.getLong(this, "SP_DAY", 0L) + bytes));
        monthText.setText(formatBytes(PrefsUtil.getLong(this, "SP_MONTH", 0L) + bytes));
        historyText.setText(formatBytes(bytes + PrefsUtil.getLong(this, "SP_HISTORY", 0L)));

        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnxeyeid329clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClear();
            }
        });
    }
}
