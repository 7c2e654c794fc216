/*
 * Bottom-anchored dialog with three wheels for picking a video resolution, frame rate and bitrate
 * from fixed string arrays. The constructor inflates the layout, fills each wheel from its array,
 * starts each one at its first entry and routes both buttons to onClick. On confirm, the selected
 * strings are read back through each wheel's adapter and passed to an optional OnChooseListener,
 * and the dialog stays open. The cancel button or an outside touch dismisses it.
 */
package com.garrenex.CustomWiget.View;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.garrenex.CustomWiget.WheelView.ArrayWheelAdapter;
import com.garrenex.CustomWiget.WheelView.Mai329WheelView;
import com.garrenex.android.R;

public class StreamChooseDialog extends Dialog implements View.OnClickListener {

    Mai329WheelView resolutionWheel,frameWheel,rateWheel;
    Button sureButton,cancelButton;
    Context context;
    /**
     * Array order sets the wheel positions, with position 0 as the initial choice, and the text is
     * returned to the listener unchanged.
     */
    String[]   resolutions = {
            "QCIF",
            "CIF",
            "VGA",
            "4CIF",
            "HD1",
            "D1",
            "720P",
            "1080P"
    };
    public interface OnChooseListener{
        public void onChoose(String resolution,String frame,String rate);
    }


    String[] frameRates = {
            "1/16",
            "1/8",
            "1/4",
            "1/2",
            "1~30"
    };

    /**
     * Bitrates are kept as text, so the listener receives strings such as "512" and must parse
     * them if it needs numbers.
     */
    String[] bitrates = {
            "32",
            "48",
            "64",
            "80",
            "96",
            "128",
            "160",
            "192",
            "224",
            "320",
            "384",
            "448",
            "512",
            "640",
            "768",
            "896",
            "1024",
            "1280",
            "1536",
            "1792",
            "2048",
            "3072",
            "4096",
            "8192",
            "16384"
    };

    OnChooseListener listener;

    public OnChooseListener getListener() {
        return listener;
    }

    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public StreamChooseDialog(Context context) {
        super(context, R.style.eyestyle329MMTheme_DataSheet);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.lay_eye329_choose_stream_layout,null);
        // The very large minimum width makes the content ask for more width than any window has,
        // so it spreads to the widest width the window allows.
        v.setMinimumWidth(10000);
        resolutionWheel = v.findViewById(R.id.wvxeyeid329resolute);
        frameWheel = v.findViewById(R.id.wvxeyeid329frame);
        rateWheel = v.findViewById(R.id.wvxeyeid329rate);
        resolutionWheel.setAdapter(new ArrayWheelAdapter<>(resolutions,resolutions.length));
        resolutionWheel.setIsCyclic(true);
        resolutionWheel.setLabel(context.getString(R.string.resoluteyechar329));// 添加文字
        resolutionWheel.textSize = 20;
        resolutionWheel.setCurrentItem(0);
        frameWheel.setAdapter(new ArrayWheelAdapter<>(frameRates, frameRates.length));
        frameWheel.setIsCyclic(true);
        frameWheel.setLabel(context.getString(R.string.frameeyechar329));// 添加文字
        frameWheel.textSize = 20;
        frameWheel.setCurrentItem(0);// 初始化时显示的数据

        rateWheel.setAdapter(new ArrayWheelAdapter<>(bitrates, bitrates.length));
        rateWheel.setIsCyclic(true);
        rateWheel.setLabel(context.getString(R.string.rateeyechar329));// 添加文字
        rateWheel.textSize = 20;
        rateWheel.setCurrentItem(0);// 初始化时显示的数据
        sureButton = v.findViewById(R.id.btnxeyeid329sure);
        cancelButton =v.findViewById(R.id.btnxeyeid329cancel);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Window attributes are edited in place, and onWindowAttributesChanged applies them;
        // BOTTOM gravity anchors the dialog to the lower edge of the screen.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;//设置x坐标
        lp.y = -1 * 1000;//设置y坐标
        lp.gravity = Gravity.BOTTOM;//设置重力
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);
        setContentView(v);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnxeyeid329sure:{
                if (listener != null){
                    // Each label is read at its wheel's current position through that wheel's
                    // adapter, so the strings match what the wheels display.
                    String resolution = resolutionWheel.getAdapter().getItem(resolutionWheel.getCurrentItem());
                    String frameRate = frameWheel.getAdapter().getItem(frameWheel.getCurrentItem());
                    String bitrate = rateWheel.getAdapter().getItem(rateWheel.getCurrentItem());
                    listener.onChoose(resolution,frameRate,bitrate);
                }
                break;
            }
            case R.id.btnxeyeid329cancel:{
                // Cancel closes the dialog without notifying the listener.
                this.dismiss();
                break;
            }
        }
    }
}
