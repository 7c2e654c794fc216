/*
 * Shows the day names from the eyechar329weeks string array as a single-choice list and returns
 * the chosen day. Each bean stores its array index as intValue and the name as text. A tap sends
 * that bean under "SelectWeek" with RESULT_OK and closes the screen.
 */
package com.garrenex.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrenex.Adapter.Mai329SingleSelectAdapter;
import com.garrenex.AppEntity.Mai329SingleSelectBean;
import com.garrenex.android.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Mai329SelectWeekActivity extends AppCompatActivity {

    private Mai329SingleSelectAdapter adapter;

    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, Mai329SelectWeekActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_activity_select_week);

        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED and no data.
                finish();
            }
        });

        RecyclerView recycler = (RecyclerView) findViewById(R.id.xeyeid329recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Mai329SingleSelectAdapter(R.layout.lay_eye329_item_single_select);
        adapter.bindToRecyclerView(recycler);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("SelectWeek", (Serializable) Mai329SelectWeekActivity.this.adapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        String[] weeks = getResources().getStringArray(R.array.eyechar329weeks);
        ArrayList<Mai329SingleSelectBean> data = new ArrayList<>();
        for (int i = 0; i < weeks.length; i++) {
            Mai329SingleSelectBean bean = new Mai329SingleSelectBean();
            // The value is the position in the resource array, so the first entry gives 0;
            // reordering the array changes the numbers callers receive for each day.
            bean.setIntValue(i);
            bean.setText(weeks[i]);
            data.add(bean);
        }
        adapter.replaceData(data);
    }
}
