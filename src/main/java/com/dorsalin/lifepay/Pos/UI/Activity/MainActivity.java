/*
 * Hosts a three-page home, wallet and mine screen in a view pager and, once the POS client is
 * ready, runs a chain of requests whose replies all arrive on one handler. onCreate builds the
 * views with the title and bottom bars hidden. setupPager then posts a task that attaches the
 * pager adapter, shows both bars, points the shared httpRequest at MainHandler and starts the POS
 * client with this activity as its callback. onDone asks for app info when no local POS data
 * exists, or else goes straight to notices. The handler then moves from device data (280) to
 * notices (281) to documents (288), each step sending the next request. Notices and documents are
 * cached as JSON in spfStorage, and the newest terminal that has a Bluetooth MAC is saved as the
 * local POS data.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.MelleMex.dialog.AlertDialogBuilder;
import com.MelleMex.pager.FragmentListAdapter;
import com.selvarel.GsonHelper;
import com.dorsalin.lifepay.Pos.Bean.AppDocGetBean;
import com.dorsalin.lifepay.Pos.Bean.AppNotiiceBean;
import com.dorsalin.lifepay.Pos.Bean.PosCardDataQueryBean;
import com.dorsalin.lifepay.Pos.Bean.PosDataInfoBean;
import com.dorsalin.lifepay.Pos.UI.Fragment.FragmentHome;
import com.dorsalin.lifepay.Pos.UI.Fragment.FragmentMine;
import com.dorsalin.lifepay.Pos.UI.Fragment.FragmentWallet;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.callback.VoidCallback;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityMainBinding;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 主页
 */
public class MainActivity extends PosActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, VoidCallback {
    /**
     * Set in onCreate and used for every view access, so no view method here may run before
     * onCreate.
     */
    private ActivityMainBinding binding;
    /**
     * Created lazily in setupPager, so a second call reuses existing fragment instances instead of
     * building new ones.
     */
    private FragmentHome homeFragment;
    private FragmentWallet walletFragment;
    private FragmentMine mineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_main);
        initViews();
    }

    private void initViews() {
        binding.viewTitle.titleLeft.setVisibility(View.GONE);
        binding.mianHome.setOnClickListener(this);
        binding.mainWallet.setOnClickListener(this);
        binding.mainMine.setOnClickListener(this);
        binding.viewTitle.titleLeft.setVisibility(View.GONE);

        // Sets the title and tab highlight for page 0 before the pager has an adapter, so they are
        // already right when the bars become visible.
        selectTab(0);

        // Both bars stay INVISIBLE until the delayed task in setupPager has attached the adapter;
        // invisible views take no touches, so the tab buttons cannot be clicked before the pager
        // is ready.
        binding.viewTitle.rootLayout.setVisibility(View.INVISIBLE);
        binding.mianBottomLayout.setVisibility(View.INVISIBLE);

        initHomeMask();
    }

    public void onResumeEmpty() {

    }

    void checkBluetoothPermission() {
        if (PosUtils.isClickBusy(activity))
            return;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    void showPermissionHint1() {
        Utils.showToast(getResources().getString(R.string.permissionHint1), activity);
    }

    void showPermissionHint2() {
        Utils.showToast(getResources().getString(R.string.permissionHint2), activity);
    }


    @Override
    public void onClick(View v) {
        // Each tab button moves the pager and updates the title and highlight; once the page
        // listener is attached, setCurrentItem may also fire onPageSelected, which calls selectTab
        // again with the same index.
        switch (v.getId()) {
            case R.id.mianHome:
                binding.mainVerpager.setCurrentItem(0);
                selectTab(0);
                break;

            case R.id.mainWallet://钱包
                binding.mainVerpager.setCurrentItem(1);
                selectTab(1);
                break;

            case R.id.mainMine:
                binding.mainVerpager.setCurrentItem(2);
                selectTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter list holds three pages: home at index 0, wallet at index 1 and mine at index 2.
     */
    private void setupPager() {
        if (homeFragment == null)
            homeFragment = new FragmentHome();
        if (walletFragment == null)
            walletFragment = new FragmentWallet();
        if (mineFragment == null)
            mineFragment = new FragmentMine();

        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(walletFragment);
        fragments.add(mineFragment);

        // The handler is built on the thread running setupPager, the main thread here, so
        // handleMessage runs on that thread and may update views.
        final MainHandler handler = new MainHandler();

        Utils.clearActivities(activity);

        // Posting with a 1 ms delay moves the pager setup to a later pass of the message loop,
        // after initViews and onCreate have returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.mainVerpager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
                // A limit of 2 with three pages keeps every page alive beside the current one, so
                // switching tabs never destroys a page's view.
                binding.mainVerpager.setOffscreenPageLimit(2);
                binding.mainVerpager.setCurrentItem(0);
                binding.mainVerpager.setOnPageChangeListener(MainActivity.this);
                binding.mainVerpager.setSlide(false);

                binding.viewTitle.rootLayout.setVisibility(View.VISIBLE);
                binding.mianBottomLayout.setVisibility(View.VISIBLE);

                // Replies to requests made through httpRequest go to MainHandler from here on;
                // this must be in place before the request chain that onDone starts.
                httpRequest.setHandler(handler);
                httpRequest.setShowLoading(false);

                PosApplication.initPosClient(activity, MainActivity.this, false);
            }
        }, 1);
    }

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each case parses msg.obj with parseResponse, turns the map back into JSON to fill a
            // bean, and null-checks the map, the bean and the list, so an empty or failed reply
            // skips storage but still moves on.
            switch (msg.what) {
                case 281:
                    Utils.logLong("MainActivity", "NOTICE_GET");
                    Map<String, Object> statusMap = PosApi.getInstance().parseResponse(ApiMethods.noticeGet, msg.obj.toString(), false, activity);
                    if (statusMap != null) {
                        AppNotiiceBean notifyBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(statusMap), AppNotiiceBean.class);
                        if (notifyBean != null) {
                            // Only a non-empty notice list is cached and shown; otherwise
                            // noticeData keeps the empty string that requestNotice wrote.
                            if (notifyBean.getNotices() != null && notifyBean.getNotices().size() != 0) {
                                PosApplication.spfStorage.putString("noticeData", GsonHelper.getGson().toJson(notifyBean.getNotices()));
                                PosUtils.showNotice(activity, "0");
                            }
                        }
                    }

                    // Documents are requested after notices whether or not any notices arrived.
                    requestDocs();
                    break;
                case 280:
                    Map<String, Object> deviceMap = PosApi.getInstance().parseResponse(ApiMethods.bluetoothInfoQuery, msg.obj.toString(), false, activity);
                    if (deviceMap != null) {
                        PosCardDataQueryBean posCardBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(deviceMap), PosCardDataQueryBean.class);
                        if (posCardBean != null) {
                            if (posCardBean.getModel_list() != null && posCardBean.getModel_list().size() != 0) {
                                bindTerminalCards(posCardBean.getModel_list());
                            }
                        }
                    }
                    // Notices are requested after the device reply even when no terminal was
                    // found, so the chain does not stall.
                    requestNotice();
                    break;

                case 288:

                    Utils.logLong("MainActivity", "DOC_GET");
                    Map<String, Object> totalMap = PosApi.getInstance().parseResponse(ApiMethods.tradeDoc, msg.obj.toString(), false, activity);
                    if (totalMap != null) {
                        AppDocGetBean appDocBean = GsonHelper.parseJson(activity, GsonHelper.getGson().toJson(totalMap), AppDocGetBean.class);
                        if (appDocBean != null) {
                            // As with notices, docData stays empty unless the reply holds at least
                            // one document.
                            if (appDocBean.getDocs() != null && appDocBean.getDocs().size() != 0) {
                                PosApplication.spfStorage.putString("docData", GsonHelper.getGson().toJson(appDocBean.getDocs()));
                            }
                        }
                    }
                    // Documents end the chain; no further request is sent from here.
                    Utils.clearActivities();
                    break;

                case 819:
                    // A reply logged as VISIT_FAIL ends the chain at once, without requesting
                    // notices or documents.
                    Utils.logLong("MainActivity", "VISIT_FAIL");
                    Utils.clearActivities();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * An index outside 0 to 2 clears the title and leaves no tab selected.
     */
    private void selectTab(int index) {
        binding.viewTitle.titleTxt.setText(index == 0 ? getResources().getString(R.string.home) :
                index == 1 ? getResources().getString(R.string.wallet) :
                        index == 2 ? getResources().getString(R.string.mine) : "");
        binding.mianHome.setSelected(index == 0);
        binding.mainWallet.setSelected(index == 1);
        binding.mainMine.setSelected(index == 2);
    }

    @Override
    public void onDone() {
        queryDeviceData();
    }

    private void queryDeviceData() {

        PosDataInfoBean dataInfo = PosApplication.getPosDataInfo();
        Utils.logLong("MainActivity", "本地蓝牙参数==" + dataInfo);
        // With no stored POS data the chain starts with the app info request; with stored data
        // that step is skipped and the chain starts at notices.
        if (dataInfo == null) {
            PosApi.getInstance().requestAppInfo(httpRequest);
        } else {
            requestNotice();
        }
    }

    private void requestNotice() {
        // The cached notice JSON is cleared before the request, so a reply with no notices leaves
        // an empty string rather than old data.
        PosApplication.spfStorage.putString("noticeData", "");
        PosApi.getInstance().requestStatus(httpRequest);
    }

    private void requestDocs() {
        // The same clearing rule applies to docData; qdcrmUserId from PosApplication is sent along
        // with the request.
        PosApplication.spfStorage.putString("docData", "");
        PosApi.getInstance().requestCrmUser(httpRequest, PosApplication.qdcrmUserId);
    }

    /**
     * Filters out terminals without a Bluetooth MAC, orders the rest newest first and persists the
     * first one as the local POS data.
     */
    private void bindTerminalCards(List<PosCardDataQueryBean.ModelListBean> model) {

// ---------------将MAC为空或null的数组删除-------------- Start
        Utils.logLong("MainActivity", "未移除前=" + GsonHelper.getGson().toJson(model));
        // After a removal the index steps back, so the element that shifted into slot i is checked
        // too. With A and B blank and C set, i=0 removes A, returns to 0, removes B, and C remains
        // as the only entry.
        for (int i = 0; i < model.size(); i++) {
            if (Utils.isBlank(model.get(i).getBlue_tooth_mac())) {
                model.remove(i);
                i--;
            }
        }
        Utils.logLong("MainActivity", "移除后未排序=" + GsonHelper.getGson().toJson(model));
// ---------------将MAC为空或null的数组删除-------------- End

// -------------------按照时间排序------------- Start
        if (model.size() > 1) {
            //定义时间格式，用于String与Date之间的转换
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //定义一个ParsePosition用于设置解析起始偏移量
            //常用于从String中取出一段字符串解析成Date对象
            ParsePosition p1, p2;
            // A swap-based selection sort: after pass i, slot i holds the newest of the remaining
            // entries, and equal times do not swap. Entries with parsed times t1 older than t2
            // plus one unparseable entry end as t2, t1, unparseable.
            for (int i = 0; i < model.size() - 1; i++) {
                for (int j = i + 1; j < model.size(); j++) {
                    // Fresh ParsePosition objects are needed because parse advances their index; a
                    // reused one would start past the end of the previous string.
                    p1 = new ParsePosition(0);
                    p2 = new ParsePosition(0);
                    // gmt_modified is used, with gmt_create as the fallback when it is blank;
                    // String.valueOf turns a null time into the text null, which fails to parse
                    // and gives a null Date.
                    Date d1 = simpleDateFormat.parse(String.valueOf(Utils.isBlank(model.get(i).getGmt_modified()) ?
                            model.get(i).getGmt_create() : model.get(i).getGmt_modified()), p1);
                    Date d2 = simpleDateFormat.parse(String.valueOf(Utils.isBlank(model.get(j).getGmt_modified()) ?
                            model.get(j).getGmt_create() : model.get(j).getGmt_modified()), p2);
                    // An entry whose time cannot be parsed is treated as the oldest.
                    if (d2 != null && (d1 == null || d1.before(d2))) {
                        //交换model[i]和model[j]的位置
                        PosCardDataQueryBean.ModelListBean tempModel = model.get(i);
                        model.set(i, model.get(j));
                        model.set(j, tempModel);
                    }
                }
            }
            Utils.logLong("MainActivity", "已排序=" + GsonHelper.getGson().toJson(model));
        }
// ---------------------按照时间排序------------- End

// ---------------------保存数组里的第一个对象------------- Start
        if (model.size() > 0) {
            // After sorting, the first entry is the most recently changed terminal that has a MAC;
            // if filtering left the list empty, nothing is saved.
            PosUtils.savePosData(model.get(0).getTerm_id(),//终端号
                    model.get(0).getTerm_mac(),
                    model.get(0).getQdcrm_user_id(),
                    model.get(0).getBlue_tooth_name(),//蓝牙名称
                    model.get(0).getBlue_tooth_mac(),//蓝牙Mac地址
                    model.get(0).getTerm_pos_no());
        }
// ---------------------保存数组里得到的第一个对象------------- End
    }

    /**
     * Only logs the homeMask flag and never branches on it, so setupPager runs every time.
     */
    private void initHomeMask() {

        Utils.logLong("MainActivity", "isHomeMask=" + PosApplication.spfStorage.getBoolean("homeMask"));

        setupPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key returns true, so none reaches the default handling. Back never closes the
        // screen directly but asks first; confirming finishes the activity and then ends the whole
        // process with System.exit(0), while the cancel listener does nothing of its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new AlertDialogBuilder(activity).setCancelable(false, false).setTitle(getResources().getString(R.string.hint))
                    .setMessage(getResources().getString(R.string.outAppHint))
                    .setCancelButtonColor(getResources().getString(R.string.cacel), R.color.essentialColor, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setConfirmButtonColor(getResources().getString(R.string.confirm), R.color.essentialColor, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.this.finish();
                            System.exit(0);
                        }
                    }).show();
        }

        return true;
    }
}
