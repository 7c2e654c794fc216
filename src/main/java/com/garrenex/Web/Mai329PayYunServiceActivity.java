package com.garrenex.Web;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.Utils.AppConfig;
import com.garrenex.android.R;

import java.net.HttpURLConnection;

/**
 * Cloud-service pay page for one device ("umid", with "channel" and "pt" as the pay server wants
 * them). The page comes from the pay address of the best server; the order state shown above it
 * comes from the billing query. LivePlayFragment re-queries the expiry when this closes.
 */
public class Mai329PayYunServiceActivity extends AppCompatActivity {
    private TextView stateText;

    @SuppressLint("HandlerLeak")
    private void queryOrder(String umid) {
        JSONObject body = new JSONObject();
        body.put("umid", umid);
        // The Handler is created on the UI thread here, so handleMessage may update stateText
        // directly.
        WebSocketClient.getInstance().sendRequest("1.0.1", "/pay/order/query", body.toJSONString(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseNewBaseDictionary response = (ResponseNewBaseDictionary) msg.obj;
                // No response, or any code but HTTP 200, shows the query failure text. A missing
                // "paid" field reads as false and shows unpaid.
                if (response != null && response.code == HttpURLConnection.HTTP_OK) {
                    boolean paid = JSON.parseObject(response.data.toString()).getBooleanValue("paid");
                    stateText.setText(paid ? R.string.scr_pay_paid : R.string.scr_pay_unpaid);
                } else {
                    stateText.setText(R.string.scr_pay_query_failed);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_pay_yun_service);
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stateText = (TextView) findViewById(R.id.tvxeyeid329pay_state);
        String umid = getIntent().getStringExtra("umid");
        // channel defaults to 1 when the caller sends none.
        int channel = getIntent().getIntExtra("channel", 1);
        String pt = getIntent().getStringExtra("pt");

        // The pay address is only known after Mai329Launch's best-server answer.
        if (!TextUtils.isEmpty(AppConfig.payAddress)) {
            // appendQueryParameter encodes each value, so umid and pt need no escaping here.
            String url = Uri.parse("http://" + AppConfig.payAddress).buildUpon()
                    .appendQueryParameter("umid", umid)
                    .appendQueryParameter("channel", String.valueOf(channel))
                    .appendQueryParameter("pt", pt)
                    .build().toString();
            ((WebView) findViewById(R.id.xeyeid329pay_web)).loadUrl(url);
        }
        // The order state is queried even when no page could be loaded.
        queryOrder(umid);
    }
}
