/*
 * Drives the home screen: it renders server-configured banners, collection entries and quick
 * functions, and routes taps into payment, card and certification flows. Two HttpRequest objects,
 * one form-encoded and one JSON, share a single HomeHandler, so each reply arrives as a Message
 * whose what code selects the case that parses it. Some replies send a further request, which
 * builds chains of steps. Fields such as bizCode, payType, versionName and versionExplains carry
 * state from one step to a later one. A valid home page reply is cached in spfStorage as JSON, and
 * case 819 redraws the page from that cache.
 */
package com.dorsalin.lifepay.Pos.UI.Fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MelleMex.Http.HttpRequest;
import com.MelleMex.Utils.Utils;
import com.MelleMex.Utils.popuwindowView;
import com.quaviro.updateapk.UpdateApkLauncher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvarel.GsonHelper;
import com.example.imagecycleview.ImageCycleView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorsalin.lifepay.Pos.Bean.DepoistCardOldBean;
import com.dorsalin.lifepay.Pos.Bean.FeeDepositBean;
import com.dorsalin.lifepay.Pos.Bean.HomePageDataBean;
import com.dorsalin.lifepay.Pos.Bean.HttpBean;
import com.dorsalin.lifepay.Pos.Bean.PosBizCodeBean;
import com.dorsalin.lifepay.Pos.Bean.PosModelQueryBean;
import com.dorsalin.lifepay.Pos.Bean.VersionCheckBean;
import com.dorsalin.lifepay.Pos.Enum.BizCodeEnum;
import com.dorsalin.lifepay.Pos.Enum.MemberTypeAndDeposit;
import com.dorsalin.lifepay.Pos.Service.LocationService;
import com.dorsalin.lifepay.Pos.View1.RoundedTransformation;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.callback.VoidCallback;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.Pos.UI.Activity.BillActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.DebitCardSign.DebitCardManagementActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.QuickPayCreditcardSign.QuickPayCreditManageActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.MainActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.SwipingCardPaySecurityDepositActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.TradeCollectMoneyActivity;
import com.dorsalin.lifepay.Pos.base.posFragment;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.HomeFragmentBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host must be MainActivity, because showProceeds casts getActivity() to it after drawing a
 * non-empty list.
 */
public class FragmentHome extends posFragment {

    /**
     * Set in onCreateView and used by every view update, so no method that touches views may run
     * before onCreateView.
     */
    private HomeFragmentBinding binding;

    /**
     * Request object that shows its own loading view; here it is used only for checkVersion, both
     * on creation and on pull-to-refresh.
     */
    private HttpRequest jsonHttpTask;

    /**
     * Request object for every other call (user CRM info, config, certification, sign status,
     * activation, payment code), none of which shows a loading view.
     */
    private HttpRequest formHttpTask;

    /**
     * Last upgrade popup built, kept so that onDestroy can dismiss it.
     */
    private popuwindowView upgradePopup;

    /**
     * Rebuilt each time showProceeds gets a non-empty list, with one span per entry.
     */
    private GridLayoutManager proceedsLayoutManager;

    /**
     * True from initViews until the first pull-to-refresh, and nothing sets it back. Case 290
     * reads it to decide whether to end a refresh animation and whether to send requestConfig.
     */
    private boolean isInitialLoad;

    /**
     * Biz code from the last usable case 324 reply. Case 325 sends it on as PutMemberBizCode, so
     * case 324 must be handled first or the extra is null.
     */
    private String bizCode;

    /**
     * Set by the last tapped collection entry in showProceeds and read by openTradeCollect; it
     * stays 0 until a tap sets it.
     */
    private int payType;

    /**
     * Filled from the home data in case 290 or 819 and shown by showUpgradePopup; it stays null if
     * no home data was parsed before the update reply.
     */
    private String versionExplains;

    /**
     * Same source and reader as versionExplains; the popup title puts a "v" before it.
     */
    private String versionName;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself.
        binding = (HomeFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        // initViews reads binding, so it must come after the inflate.
        initViews();
        return binding.getRoot();
    }

    /**
     * Starts LocationService, then asks for the home data; the reply comes back through
     * HomeHandler.
     */
    void goToCertification() {
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        loadHomeData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All location permission logic lives in LocationPermissionHelper; this override only
        // forwards the result after the base class has seen it.
        LocationPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    void showLocationPermissionTip() {
        // The toast text comes from the need_location_permission string.
        Utils.showToast(getResources().getString(R.string.need_location_permission), getActivity());
    }

    private void initViews() {
        // All three sections start hidden. Each show method reveals its own section only for a
        // non-empty list, so a section with no data stays hidden.
        binding.homeRecyclerCollection.setVisibility(View.GONE);
        binding.homeImageCycleView.setVisibility(View.GONE);
        binding.homeRecyclerBusiness.setVisibility(View.GONE);
        // A Handler built with no Looper binds to the thread running onCreateView, which is the
        // main thread, so handleMessage can touch views. Both request objects share it, so their
        // message codes must not collide.
        final HomeHandler handler = new HomeHandler();
        formHttpTask = PosApi.createHttp(getActivity(), "application/x-www-form-urlencoded");
        formHttpTask.setHandler(handler);
        // Form requests run without the built-in loading view. Callers that want one call
        // Utils.clearActivities(context) themselves.
        formHttpTask.setShowLoading(false);
        jsonHttpTask = PosApi.createHttp(getActivity(), "application/json");
        jsonHttpTask.setHandler(handler);
        jsonHttpTask.setShowLoading(true);
        isInitialLoad = true;
        Utils.clearActivities(getActivity());
        // The only request sent on creation; the home data itself is requested through
        // loadHomeData.
        PosApi.getInstance().checkVersion(jsonHttpTask);
        binding.rootLayout.setEnableRefresh(true);
        // Only pull-to-refresh is offered; load-more at the bottom is off.
        binding.rootLayout.setEnableLoadMore(false);
        binding.rootLayout.setEnableAutoLoadMore(true);
        binding.rootLayout.setOnRefreshListener(new OnRefreshListener(){
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // From now on, case 290 ends the refresh animation and skips requestConfig.
                isInitialLoad = false;
                Utils.clearActivities(getActivity());
                // A pull repeats only the version check. Cases 290 and 819 are the ones that end
                // the refresh animation.
                PosApi.getInstance().checkVersion(jsonHttpTask);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner cycling runs only while the fragment is resumed; onPause stops it.
        binding.homeImageCycleView.startCycling();
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.homeImageCycleView.stopCycling();
    }

    public void showBanners(final List<HomePageDataBean.DataBean.BannersBean> banners) {
        // A null or empty list leaves the banner view as it was, which is hidden on the first
        // load.
        if (banners != null && banners.size() != 0) {
            binding.homeImageCycleView.setVisibility(View.VISIBLE);
            ArrayList<String> bannerImages = new ArrayList<String>();
            for (HomePageDataBean.DataBean.BannersBean bannersBean : banners) {
                // Appending "" turns a null URL into the text "null" rather than passing null on.
                bannerImages.add(bannersBean.getPicUrl() + "");
            }
            // Dots are shown only for two or more images. The null test cannot fail, because the
            // list was just created.
            binding.homeImageCycleView.setShowIndicator(bannerImages != null && bannerImages.size() > 1);
            binding.homeImageCycleView.setImages(bannerImages, new ImageCycleView.ImageCycleListener<String>() {
                @Override
                public void bindImage(String item, ImageView imageView) {
                    // Glide 3 keeps its request in the ImageView tag, so any tag left on a reused
                    // page is cleared first.
                    imageView.setTag(null);
                    // SOURCE disk caching keeps the original download, and RoundedTransformation
                    // rounds the corners with radius 16.
                    Glide.with(getActivity()).load(item + "").asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new RoundedTransformation(getActivity(), 16)).into(imageView);
                }

                @Override
                public void onItemClick(int position, View view) {
                    // position indexes the original banners list, which matches bannerImages one
                    // to one because each banner added exactly one URL.
                    String skipPath = banners.get(position).getSkipUrl();
                    // A banner with a blank skip URL does nothing when tapped.
                    if (!Utils.isBlank(skipPath)) {
                        PosUtils.openShare(getActivity(), skipPath);
                    }
                }
            });
        }
    }

    public void showProceeds(List<HomePageDataBean.DataBean.ProceedsBean> proceeds) {
        if (proceeds != null && proceeds.size() != 0) {
            binding.homeRecyclerCollection.setVisibility(View.VISIBLE);
            // One span per entry; for example, 3 entries give a 3-span grid.
            proceedsLayoutManager = new GridLayoutManager(getActivity(), proceeds.size());
            proceedsLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Both branches return proceeds.size(). With 3 entries each item spans 3 of 3
                    // spans, so every entry fills a whole row and the entries stack vertically.
                    // With 1 entry the span count and the span size are both 1.
                    return proceeds.size() != 1 ? proceeds.size() : 1;
                }
            });
            binding.homeRecyclerCollection.setLayoutManager(proceedsLayoutManager);
            final List<HomePageDataBean.DataBean.ProceedsBean> proceedsFinal = proceeds;
            BaseQuickAdapter<HomePageDataBean.DataBean.ProceedsBean, BaseViewHolder> proceedsAdapter = new BaseQuickAdapter<HomePageDataBean.DataBean.ProceedsBean, BaseViewHolder>(
                    R.layout.fragment_home_project_collection, proceeds) {
                @Override
                protected void convert(BaseViewHolder helper, HomePageDataBean.DataBean.ProceedsBean proceedsBean) {
                    // A lone entry has its image stretched to fill the cell with FIT_XY; with
                    // several entries the layout's own image size is kept.
                    if (proceedsFinal.size() == 1) {
                        ImageView imageView = (ImageView) helper.getView(R.id.homeItemProjectImg);
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    Glide.with(getActivity()).load(proceedsBean.getPicture() + "").asBitmap().into((ImageView) helper.getView(R.id.homeItemProjectImg));
                    helper.setText(R.id.homeItemProjectTxt, proceedsBean.getTitle() + "");
                }
            };
            binding.homeRecyclerCollection.setAdapter(proceedsAdapter);
            proceedsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    int skipType = proceeds.get(position).getSkipType();
                    String skipStr = proceeds.get(position).getSkipUrl();
                    // skipType 1 is an in-app route named by skipUrl, and 2 opens skipUrl through
                    // PosUtils.openShare. Any other type, or an unknown route name, does nothing.
                    if (skipType == 1) {
                        if ("VIP_COLLECTION".equals(skipStr)) {
                            // The checks short-circuit in order: authentication, then POS binding,
                            // then bank card binding. A later check runs only when the earlier
                            // ones return true.
                            if (checkAuthenticateStatus(getActivity(), true) && PosApplication.checkPosBound(getActivity(), true) && PosApplication.checkBankCardBound(getActivity(), true)) {
                                // payType is stored before the location request because
                                // openTradeCollect later reads this field, not the tapped entry.
                                payType = MemberTypeAndDeposit.PAY_TYPE.QUICK_PAY.key;
                                LocationPermissionHelper.requestLocation(FragmentHome.this);
                            }
                        } else if ("UNIONPAY".equals(skipStr)) {
                            if (checkAuthenticateStatus(getActivity(), true) && PosApplication.checkPosBound(getActivity(), true) && PosApplication.checkBankCardBound(getActivity(), true)) {
                                payType = MemberTypeAndDeposit.PAY_TYPE.FLASH_PASS.key;
                                LocationPermissionHelper.requestLocation(FragmentHome.this);
                            }
                        } else if ("COMMON_COLLECTION".equals(skipStr)) {
                            if (checkAuthenticateStatus(getActivity(), true) && PosApplication.checkPosBound(getActivity(), true) && PosApplication.checkBankCardBound(getActivity(), true)) {
                                payType = MemberTypeAndDeposit.PAY_TYPE.D0_T1.key;
                                LocationPermissionHelper.requestLocation(FragmentHome.this);
                            }
                        }
                    } else if (skipType == 2) {
                        PosUtils.openShare(getActivity(), skipStr+"");
                    }
                }
            });
            ((MainActivity) getActivity()).onResumeEmpty();
        }
    }

    public void showQuickFunctions(List<HomePageDataBean.DataBean.QuickFunctionsBean> quickFunctions) {
        if (quickFunctions != null && quickFunctions.size() != 0) {
            binding.homeRecyclerBusiness.setVisibility(View.VISIBLE);
            // Quick functions always use a fixed two-column grid, whatever their count.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            binding.homeRecyclerBusiness.setLayoutManager(layoutManager);
            BaseQuickAdapter<HomePageDataBean.DataBean.QuickFunctionsBean, BaseViewHolder> quickAdapter = new BaseQuickAdapter<HomePageDataBean.DataBean.QuickFunctionsBean, BaseViewHolder>(
                    R.layout.fragment_home_project_business, quickFunctions) {
                @Override
                protected void convert(BaseViewHolder helper, HomePageDataBean.DataBean.QuickFunctionsBean quickFunctionsBean) {
                    Glide.with(getActivity()).load(quickFunctionsBean.getPicture() + "").asBitmap().into((ImageView) helper.getView(R.id.homeItemProject2Img));
                    helper.setText(R.id.homeItemProject2Title, quickFunctionsBean.getTitle() + "");
                    helper.setText(R.id.homeItemProject2Content, quickFunctionsBean.getSubhead() + "");
                }
            };
            binding.homeRecyclerBusiness.setAdapter(quickAdapter);
            quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    int skipType = quickFunctions.get(position).getSkipType();
                    String skipStr = quickFunctions.get(position).getSkipUrl();
                    if (skipType == 1) {
                        if ("MY_BILL".equals(skipStr)) {
                            // The bill screen needs the same three checks as the collection
                            // entries.
                            if (checkAuthenticateStatus(getActivity(), true) && PosApplication.checkPosBound(getActivity(), true) && PosApplication.checkBankCardBound(getActivity(), true)) {
                                startActivity(new Intent(getActivity(), BillActivity.class));
                            }
                        } else if ("CARD_MANAGE".equals(skipStr)) {
                            // Card management needs only authentication and POS binding. The bank
                            // card check, called with false, then chooses which screen to open
                            // instead of blocking the tap.
                            if (checkAuthenticateStatus(getActivity(), true) && PosApplication.checkPosBound(getActivity(), true)) {
                                if (PosApplication.checkBankCardBound(getActivity(), false)) {
                                    startActivity(new Intent(getActivity(), DebitCardManagementActivity.class));
                                } else {
                                    // With no bound card, the card number screen is opened with
                                    // argument 1.
                                    PosApplication.openCardNoActivity(getActivity(), 1);
                                }
                            }
                        } else if ("CARD_BINDING".equals(skipStr)) {
                            if (checkAuthenticateStatus(getActivity(), true) && PosApplication.checkPosBound(getActivity(), true) && PosApplication.checkBankCardBound(getActivity(), true)) {
                                startActivity(new Intent(getActivity(), QuickPayCreditManageActivity.class));
                            }
                        } else if ("NAME_AUTH".equals(skipStr)) {
                            // An authenticated user goes straight to startCertification. Otherwise
                            // initPosClient runs first and calls startCertification from its
                            // onDone callback.
                            if (checkAuthenticateStatus(getActivity(), false)) {
                                startCertification();
                            } else {
                                PosApplication.initPosClient(getActivity(), new VoidCallback() {
                                    @Override
                                    public void onDone() {
                                        startCertification();
                                    }
                                }, true);
                            }
                        }
                    } else if (skipType == 2) {
                        PosUtils.openShare(getActivity(), skipStr+"");
                    }
                }
            });
        }
    }

    public void loadHomeData() {
        // Sends qdcrmUserId through the form task, with no loading view.
        PosApi.getInstance().requestUserCrmInfo(formHttpTask, PosApplication.qdcrmUserId);
    }

    private void checkDepositStatus() {
        // Nothing is sent while PosUtils.isClickBusy returns true.
        if (!PosUtils.isClickBusy(getActivity())) {
            Utils.clearActivities(getActivity());
            PosApi.getInstance().requestCertification(formHttpTask);
        }
    }

     private void queryFeeDeposit() {
        // Sign status request through the form task; unlike checkDepositStatus it is not wrapped
        // in clearActivities(context).
        PosApi.getInstance().requestSignStatus(formHttpTask);
    }

    private void queryPayBizCode() {
        // The activation request uses the bound POS device KSN and the CARD_PAY_ALL
        // interpretation.
        PosApi.getInstance().requestPosActivation(formHttpTask, PosApplication.getPosDataInfo().getDevice_ksn(), BizCodeEnum.CARD_PAY_ALL.INTERPRETATION);
    }

    private void queryBizCodeLimit(String bizModel) {
        // The payment code request pairs the biz model from case 324 with the bound merchant
        // number.
        PosApi.getInstance().requestPaymentCode(formHttpTask, bizModel, PosApplication.getPosDataInfo().getMerchant_no());
    }

    private void openTradeCollect() {
        // The no-argument clearActivities ends a chain before the trade screen opens, as the
        // handler cases do on their exits.
        Utils.clearActivities();
        Intent intent = new Intent(getActivity(), TradeCollectMoneyActivity.class);
        // The extra key is spelled PutMenberPaytpe, and the receiving activity must read this
        // exact key.
        intent.putExtra("PutMenberPaytpe", payType);
        startActivity(intent);
    }

    /**
     * Every reply from both request objects lands here. msg.what picks the parser and msg.obj
     * carries the reply; codes not listed are ignored.
     */
    private class HomeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The user may have left the screen before the reply came.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 290: // home page data
                    // finishRefresh(100) ends the pull animation after a 100 ms delay; on the
                    // initial load no pull is in progress, so it is skipped.
                    if (!isInitialLoad)
                        binding.rootLayout.finishRefresh(100);
                    Gson gson = new Gson();
                    HomePageDataBean data = GsonHelper.parseJson(getActivity(), msg.obj, HomePageDataBean.class);
                    // An unparsed reply or a false flag leaves the current sections and the cached
                    // JSON untouched.
                    if (data != null && data.isFlag()) {
                        // A valid parsed response is written back as JSON under HOME_JSON_DATA so
                        // that case 819 can redraw the page from it later.
                        PosApplication.spfStorage.putString("HOME_JSON_DATA", gson.toJson(data));
                        showBanners(data.getData().getBanners());
                        showProceeds(data.getData().getProceeds());
                        showQuickFunctions(data.getData().getQuickFunctions());
                        // Stored for showUpgradePopup, which may run on a later update check
                        // reply.
                        versionExplains = data.getData().getAppVersion().getVersionExplains();
                        versionName = data.getData().getAppVersion().getVersion();
                    }
                    // requestConfig is sent only on the first home data reply after the view is
                    // created, never after a pull-to-refresh.
                    if (isInitialLoad) {
                        PosApi.getInstance().requestConfig(formHttpTask);
                    }
                    break;
                case 291: // client update check
                    // A null map skips the case, so no popup is shown.
                    Map<String, Object> mapUpgrade = PosApi.getInstance().parseResponse(ApiMethods.clientUpdateCheck, msg.obj.toString(), true, getActivity());
                    if (mapUpgrade != null) {
                        VersionCheckBean versionData = GsonHelper.parseJson(getActivity(), GsonHelper.getGson().toJson(mapUpgrade), VersionCheckBean.class);
                        // is_final_version is compared with the string "false"; any other value,
                        // null included, shows no popup.
                        if ("false".equals(versionData.getIs_final_version())) {
                            showUpgradePopup(versionData.getDownload_url());
                        }
                    }
                    break;
                case 353: // terminal exclusion query
                    FeeDepositBean estimatedata = GsonHelper.parseJson(getActivity(), msg.obj.toString(), FeeDepositBean.class);
                    if (estimatedata != null) {
                        // There are three outcomes. A missing excluded value shows the server
                        // message and stops. "true" goes straight to the trade screen. Any other
                        // value goes on to checkDepositStatus.
                        if (estimatedata.getDorsalin_trade_terminal_exclude_query_response().getExcluded() == null) {
                            Toast.makeText(getActivity(), estimatedata.getDorsalin_trade_terminal_exclude_query_response().getResult_code_msg(), Toast.LENGTH_LONG).show();
                            // return leaves handleMessage here, which has the same effect as
                            // break.
                            return;
                        } else if (estimatedata.getDorsalin_trade_terminal_exclude_query_response().getExcluded().equals("true")) {
                            openTradeCollect();
                        } else {
                            checkDepositStatus();
                        }
                    }
                    break;
                case 324: // POS model query
                    Map<String, Object> map = PosApi.getInstance().parseResponse(ApiMethods.posModelQuery, msg.obj.toString(), true, getActivity());
                    if (map != null) {
                        PosModelQueryBean data2 = GsonHelper.parseJson(getActivity(), GsonHelper.getGson().toJson(map), PosModelQueryBean.class);
                        // The payment code request is sent only when the reply has a model with a
                        // non-blank biz_code.
                        if (data2 != null && data2.getModel() != null && !Utils.isBlank(data2.getModel().getBiz_code())) {
                            bizCode =data2.getModel().getBiz_code();
                            queryBizCodeLimit(bizCode);
                        } else {
                            // An unreadable reply has already shown the data error.
                            if (data2 != null) {
                                Utils.showToast(data2.getResult_code_msg(), getActivity());
                            }
                            // A bad model reply ends the chain here, and so does a null map below.
                            Utils.clearActivities();
                        }
                    } else {
                        Utils.clearActivities();
                    }
                    break;
                case 325: // merchant biz query
                    Map<String, Object> mapbizecode = PosApi.getInstance().parseResponse(ApiMethods.newBizQuery, msg.obj.toString(), true, getActivity());
                    if (mapbizecode != null) {
                        PosBizCodeBean databizecode = GsonHelper.parseJson(getActivity(), GsonHelper.getGson().toJson(mapbizecode), PosBizCodeBean.class);
                        // Walks biz_model, its biz list, the first biz entry and its limits. Only
                        // entry 0 counts: with two biz entries, only the first one's limits_amount
                        // becomes PutMemberDeposit.
                        if (databizecode != null && databizecode.getBiz_model() != null && databizecode.getBiz_model().getBiz() != null && !databizecode.getBiz_model().getBiz().isEmpty() && databizecode.getBiz_model().getBiz().get(0) != null && databizecode.getBiz_model().getBiz().get(0).getLimits() != null && !Utils.isBlank(databizecode.getBiz_model().getBiz().get(0).getLimits().getLimits_amount())) {
                            Intent intent = new Intent(getActivity(), SwipingCardPaySecurityDepositActivity.class);
                            intent.putExtra("PutMemberDeposit", databizecode.getBiz_model().getBiz().get(0).getLimits().getLimits_amount());
                            intent.putExtra("PutMemberBizCode", bizCode);
                            startActivity(intent);
                        } else {
                            // Any missing link in that chain shows dataError instead of opening
                            // the deposit screen.
                            Utils.showToast(getResources().getString(R.string.dataError), getActivity());
                        }
                    }
                    // Runs on every outcome of this case, including a null map.
                    Utils.clearActivities();
                    break;
                case 322: // old quick pay member query
                    Map<String, Object> quickFailuremap = PosApi.getInstance().parseResponseKeepFailure(ApiMethods.oldMemberQuery, msg.obj.toString(), false, true, getActivity());
                    if (quickFailuremap != null) {
                        DepoistCardOldBean quickdata = GsonHelper.parseJson(getActivity(), GsonHelper.getGson().toJson(quickFailuremap), DepoistCardOldBean.class);
                        // The success flag is compared with PosApi's trueValue. Success opens the
                        // trade screen, and any other value goes on to queryFeeDeposit.
                        if (PosApi.getInstance().trueValue.equals(quickdata.getSuccess())) {
                            openTradeCollect();
                        } else {
                            queryFeeDeposit();
                        }
                    } else {
                        Utils.clearActivities();
                    }
                    break;
                case 323: // order query
                    Map<String, Object> orderMap = PosApi.getInstance().parseResponseKeepFailure(ApiMethods.orderQueryByUserId, msg.obj.toString(), false, true, getActivity());
                    if (orderMap != null) {
                        HttpBean data3 = GsonHelper.parseJson(getActivity(), GsonHelper.getGson().toJson(orderMap), HttpBean.class);
                        if (PosApi.getInstance().trueValue.equals(data3.getSuccess())) { //true则跳转到TradeCollectMoneyActivity界面
                            openTradeCollect();
                        } else {
                            // Result code "100" goes on to queryPayBizCode. Any other failure ends
                            // the chain and shows the server's message.
                            if ("100".equals(data3.getResult_code())) {
                                queryPayBizCode();
                            } else {
                                Utils.clearActivities();
                                Utils.showToast(data3.getResult_code_msg(), getActivity());
                            }
                        }
                    } else {
                        Utils.clearActivities();
                    }
                    break;
                case 819: // fall back to the cached home page data
                    // Ends the refresh animation at once, even on the initial load.
                    binding.rootLayout.finishRefresh();
                    Log.d("HOME_JSON_DATA",PosApplication.spfStorage.getString("HOME_JSON_DATA"));
                    // Reads the JSON that case 290 saved. If nothing parses to a bean with flag
                    // true, the sections stay as they are.
                    String jsonString = PosApplication.spfStorage.getString("HOME_JSON_DATA");
                    HomePageDataBean datafailuer = GsonHelper.parseJson(getActivity(), jsonString, HomePageDataBean.class);
                    if (datafailuer != null && datafailuer.isFlag()) {
                        showBanners(datafailuer.getData().getBanners());
                        showProceeds(datafailuer.getData().getProceeds());
                        showQuickFunctions(datafailuer.getData().getQuickFunctions());
                        versionExplains = datafailuer.getData().getAppVersion().getVersionExplains();
                        versionName = datafailuer.getData().getAppVersion().getVersion();
                    }
                    Utils.clearActivities();
                    break;
            }
        }
    }

    private void showUpgradePopup(final String downloadUrl) {
        // The popup wraps its content and is centred on both axes. The two gravity constants share
        // no bits, so adding them gives the same value as Gravity.CENTER.
        upgradePopup = new popuwindowView(getActivity()).setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).setAnimationStyle(R.style.AnimationShowHide).anchorAtLocation(null, Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        // The title and text come from versionName and versionExplains of the last home data; only
        // the download URL comes from the update reply.
        View view = upgradePopup.show(R.layout.view_upgrade_page);
        ((TextView) view.findViewById(R.id.updateApkTitle)).setText(getResources().getString(R.string.updateApkTile) + "v" + versionName);
        ((TextView) view.findViewById(R.id.updateApkTxt)).setText(versionExplains);
        ((TextView) view.findViewById(R.id.updateApkCacel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradePopup.dismiss();
            }
        });
        ((Button) view.findViewById(R.id.updateApkConfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the update starts, and the app name string is
                // passed along with the URL.
                upgradePopup.dismiss();
                UpdateApkLauncher.startUpdate(getActivity(), downloadUrl, getResources().getString(R.string.appName));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // upgradePopup is still null if no upgrade popup was ever shown.
        if (upgradePopup != null) {
            upgradePopup.dismiss();
        }
    }

}
