/*
 * A multi-choice version of the day list. Each entry of eyechar329weeks becomes a
 * Mai329MultipleSelectBean with its array index as intValue, and tapping an item's child view
 * flips its selected flag. The confirm button collects the selected beans in list order and
 * returns them under "SelectWeeks" with RESULT_OK. With nothing selected it shows a toast and
 * keeps the screen open.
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
import com.garrenex.Adapter.Mai329MultipleSelectAdapter;
import com.garrenex.AppEntity.Mai329MultipleSelectBean;
import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.android.R;

import java.util.ArrayList;

public class Mai329SelectWeeksActivity extends AppCompatActivity {

    private Mai329MultipleSelectAdapter adapter;

    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, Mai329SelectWeeksActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_activity_select_weeks);

        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.menuxeyeid329btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Mai329MultipleSelectBean> selectBean = new ArrayList<>();
                // This runs only after onCreate has finished, so the adapter field read here is
                // already assigned even though this listener is registered before it.
                for (Mai329MultipleSelectBean bean : Mai329SelectWeeksActivity.this.adapter.getData()) {
                    if (bean.isSelected()) {
                        selectBean.add(bean);
                    }
                }
                // Confirming with no day ticked is refused here, so a RESULT_OK from this screen
                // always carries at least one bean.
                if (selectBean.size() == 0) {
                    ToastHelper.show(Mai329SelectWeeksActivity.this, R.string.no_date_selectedeyechar329);
                } else {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("SelectWeeks", selectBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        RecyclerView recycler = (RecyclerView) findViewById(R.id.xeyeid329recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Mai329MultipleSelectAdapter(R.layout.lay_eye329_item_multiple_select);
        adapter.bindToRecyclerView(recycler);
        // Child clicks, not item clicks: only child views the adapter registers for clicks fire
        // this, so taps elsewhere on a row do nothing here.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the model flag only; both the returned set and its order come from these
                // flags when confirm is pressed.
                Mai329SelectWeeksActivity.this.adapter.getData().get(position).setSelected(!Mai329SelectWeeksActivity.this.adapter.getData().get(position).isSelected());
            }
        });

        String[] weeks = getResources().getStringArray(R.array.eyechar329weeks);
        ArrayList<Mai329MultipleSelectBean> data = new ArrayList<>();
        for (int i = 0; i < weeks.length; i++) {
            Mai329MultipleSelectBean bean = new Mai329MultipleSelectBean();
            bean.setIntValue(i);
            bean.setText(weeks[i]);
            data.add(bean);
        }
        adapter.replaceData(data);
    }
}
