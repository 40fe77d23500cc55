/*
 * Binds an audio-jack card reader to this terminal. onCreate sets up a SwiperController whose
 * delegate reports back through UiHandler, then starts audio on a new thread. Message 1 switches
 * to the bind layout and asks for device info, message 3 fills deviceId and deviceType, and
 * message 9 stops audio. The save button sends a bind request with the stored deviceId;
 * BindHandler reads the reply, saves the terminal data and closes this screen and the type picker.
 * onDestroy sets released and stops audio and the driver, and the flag lets a still-running start
 * thread stop audio again.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.welvevia.swpier.SwiperController;
import com.welvevia.device.api.MySwipeICCDelegate;
import com.welvevia.method.connection.DeviceConnection;
import com.welvevia.method.connection.DeviceConnectionImpl;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.R;

import java.util.Map;
import java.util.Set;

public class AudioActivity extends PosActivity {

    private SwiperController swiperController;
    private TextView promptText;
    private TextView deviceNameText;
    private Button saveDeviceButton;
    private View animLayout;
    private View bindDeviceLayout;
    /**
     * Both are filled only from message 3 data; deviceId stays null until then, which keeps the
     * save button inert.
     */
    private String deviceId, deviceType;

    private DeviceConnection deviceDriver;
    /**
     * Volatile because the thread started in startAudio reads it after release() sets it from
     * onDestroy on the main thread.
     */
    private volatile boolean released;

    {
        // The instance initializer runs before onCreate, so deviceDriver is assigned before
        // release() or connectDriver use it.
        deviceDriver = DeviceConnectionImpl.createDefault();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);

        swiperController = new SwiperController(getApplicationContext());
        swiperController.setSwipeDelegate(new MySwipeICCDelegate(this, new UiHandler()));
        swiperController.setDeviceType(1);
        // Replies to requests sent through httpRequest, such as the bind request, are delivered to
        // BindHandler.
        httpRequest.setHandler(new BindHandler());

        initTitleBar();
        initAudioPort();
    }

    private void initAudioPort() {
        startAudio();
    }

    private void startAudio() {
        this.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; if release() ran before startAudio returned, released
                // is now true and audio is stopped again, so a start that completes after teardown
                // does not leave audio on.
                swiperController.startAudio();
                if (released) {
                    swiperController.stopAudio();
                }
            }
        });
    }

    private void runInBackground(Runnable runnable) {
        // Each call starts a separate thread, so background calls to the controller are not
        // ordered relative to one another.
        new Thread(runnable).start();
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.TitleTxt);
        title.setText("绑定音频刷卡器");
        ((TextView) findViewById(R.id.TitleLeftView)).setBackgroundResource(R.mipmap.back);
        findViewById(R.id.TitleLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioActivity.this.finish();
            }
        });

        this.initViews();
    }

    private void initViews() {
        bindDeviceLayout = findViewById(R.id.bind_device_layout);
        // Hidden until message 1 switches the screen to binding.
        bindDeviceLayout.setVisibility(View.GONE);

        promptText = (TextView) findViewById(R.id.tv_prompt_text);
        saveDeviceButton = (Button) findViewById(R.id.btn_save_device);
        deviceNameText = (TextView) findViewById(R.id.device_name);
        saveDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a device id from message 3 there is nothing to bind, so the click is
                // ignored.
                if (deviceId == null || "".equals(deviceId)) {
                    return;
                }
                // The reply arrives at BindHandler with what 305.
                PosApi.getInstance().bindDevice(httpRequest, PosUtils.getDeviceId2(activity), deviceId);
            }
        });

        animLayout = findViewById(R.id.anim_layout);
        showConnectImage(); //显示连接时的gif图片
    }

    private void showConnectImage() {
        ImageView ivWaitConnect = (ImageView) findViewById(R.id.iv_wait_connect_device);
        Glide.with(activity).load(Integer.valueOf(R.mipmap.card_connect_audio))
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .signature(new com.bumptech.glide.signature.StringSignature("1"))
                .into(ivWaitConnect);
    }

    /**
     * Created in onCreate on the main thread, so its messages run there and may touch views;
     * message codes not listed are ignored.
     */
    class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    promptText.setVisibility(View.GONE);
                    animLayout.setVisibility(View.GONE);
                    bindDeviceLayout.setVisibility(View.VISIBLE);
                    // Asks the reader for its details on a background thread.
                    requestDeviceInfo();
                    break;
                case 3:
                    AudioActivity.this.onDeviceInfo(msg);
                    break;
                case 9:
                    AudioActivity.this.stopAudio();
                    break;
            }
        }
    }

    private class BindHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 305: {
                    // The reply is parsed as an iposActivation response; a null result leaves the
                    // screen open and unchanged.
                    Map<String, Object> result = PosApi.getInstance().parseResponse(ApiMethods.iposActivation, msg.obj.toString(), true, activity);
                    if (result != null) {
                        onBindSuccess(result);
                    }
                    break;
                }
            }
        }
    }

    private void onBindSuccess(Map<String, Object> result) {
        // The reply must contain a terminal map of strings; its three values are saved with two
        // empty fields and the reader's deviceId.
        Map<String, String> map = (Map<String, String>) result.get("terminal");
        PosUtils.savePosData(map.get("term_id"), map.get("term_mac"), map.get("merchant_no"),
                "", "", deviceId);
        ActivityStack.getInstance().finishActivitiesOf(PosSeleteTypeActivity.class); //关闭设备类型选择界面
        finish(); //退出本Activity
    }

    private void connectDriver(DeviceConnParams params) {
        deviceDriver.connect(this, "com.newland.me.ME3xDriver", params, new DeviceEventListener() {
            @Override
            public void onEvent(DeviceEvent deviceEvent, Handler handler) {
                handleCloseEvent((ConnectionCloseEvent) deviceEvent, handler);
            }

            @Override
            public Handler getUIHandler() {
                return null;
            }

            public void handleCloseEvent(ConnectionCloseEvent closeEvent, Handler handler) {
                if (closeEvent.isSuccess()) {
                    Utils.logLong("MySwipeICCDelegate", "成功");
                }
                if (closeEvent.isFailed()) {
                    Utils.logLong("MySwipeICCDelegate", "失败");
                }

            }
        });

    }

    /**
     * Triggered by message 9; the stop runs on its own thread so the main thread is not blocked.
     */
    private void stopAudio() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                swiperController.stopAudio();
            }
        });
    }

    private void onDeviceInfo(final Message msg) {
        // msg.obj must be a Map of strings; keys other than deviceId and deviceType are ignored,
        // and a key that is absent keeps the earlier value.
        Map<String, String> data = (Map<String, String>) msg.obj;
        final Set<Map.Entry<String, String>> entry = data.entrySet();
        for (Map.Entry<String, String> item : entry) {
            if ("deviceId".equals(item.getKey())) {
                deviceId = item.getValue();
            }
            if ("deviceType".equals(item.getKey())) {
                deviceType = item.getValue();
            }
        }

        swiperController.getDeviceID();
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        findViewById(R.id.icon).setVisibility(View.VISIBLE);
        // For deviceType "X" and deviceId "42" the label reads X[42]; a field that was never set
        // prints as null.
        deviceNameText.setText(deviceType + "[" + deviceId + "]");
    }

    private void requestDeviceInfo() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                swiperController.getDeviceInfo();
            }
        });
    }

    private void release() {
        // Set before stopping so a startAudio thread that finishes later sees it and stops audio
        // again.
        released = true;
        swiperController.stopAudio();
        deviceDriver.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

}
