/*
 * Shows a sale slip for a card payment and returns the signed slip as an image. initLayout binds
 * the layout and calls initData, which reads a SignOrderShowBean from the "posMarchantQuery"
 * extra, fills a list of label/value rows and loads the signature bitmap from the bean's image
 * path. Pressing the confirm button snapshots the whole slip container with captureView and passes
 * it through Tiny's bitmap compression. The result is re-encoded as full-quality JPEG, then as
 * Base64, and handed back to the caller under "requestUploadSignImgBase64" before the screen
 * finishes.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.MelleMex.loading.LoadingDialogState;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorsalin.lifepay.Pos.Bean.SignOrderShowBean;
import com.dorsalin.lifepay.Pos.View1.SignView;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.codec.Base642;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivitySignOrderBinding;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SignOrderActivity extends PosActivity implements View.OnClickListener {
    private ActivitySignOrderBinding binding;

    @Override
    protected void initLayout() {
        super.initLayout();
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_sign_order);
        binding.viewTitle.titleLeft.setOnClickListener(this);
        binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
        binding.viewTitle.titleTxt.setText(getResources().getString(R.string.signOrder));
        initData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TitleLeft:
                finish();
                break;
            case R.id.signOrderBtn: {
                // The snapshot covers the entire slip container, so the rows and the signature
                // image both end up in the returned picture; if no bitmap can be made the click
                // does nothing.
                Bitmap bitmap = captureView(binding.signOrderLinearLayout);
                if (bitmap != null) {
                    Tiny.BitmapCompressOptions options = new Tiny.BitmapCompressOptions();
                    Tiny.getInstance().source(bitmap).asBitmap().withOptions(options).compress(new BitmapCallback() {
                        @Override
                        public void callback(boolean b, Bitmap bitmap, Throwable throwable) {
                            try {
                                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                byte[] bytes = outputStream.toByteArray();
                                String data = Base642.encode(bytes);
                                Intent intent = new Intent();
                                intent.putExtra("requestUploadSignImgBase64", data);
                                // -1 is the value of Activity.RESULT_OK, so the caller sees a
                                // successful result carrying the Base64 string.
                                setResult(-1, intent);
                                finish();
                            } catch (Exception e) {
                                LoadingDialogState.dismissLoading();
                            }
                        }
                    });
                }
                break;
            }
        }
    }

    private void initData() {
        if (getIntent() == null) {
            finishOnNullExtra();
        }
        SignOrderShowBean orderDetailBean = (SignOrderShowBean) getIntent().getSerializableExtra("posMarchantQuery");
        // Without the bean there is nothing to show, so the screen closes before any row or image
        // is built.
        if (orderDetailBean == null) {
            finishOnNullExtra();
            return;
        }
        fillDetailList(orderDetailBean);
        Bitmap bitmap = SignView.getBitmapFromPath(orderDetailBean.getImgPath());
        binding.signOrderImg.setImageBitmap(bitmap);
        binding.signOrderBtn.setOnClickListener(this);
    }

    private void fillDetailList(SignOrderShowBean orderDetailBean) {
        // Labels and values are two parallel lists that the adapter pairs by row position, so both
        // must keep the same order and the same length of eleven entries.
        List<String> typeList = new ArrayList<>();
        typeList.add(getResources().getString(R.string.signOrderCardIssuers));
        typeList.add(getResources().getString(R.string.signOrderReceiveSpecial));
        typeList.add(getResources().getString(R.string.signOrderCardNum));
        typeList.add(getResources().getString(R.string.signOrderTradingType));
        typeList.add(getResources().getString(R.string.signOrderBatchNum));
        typeList.add(getResources().getString(R.string.signOrderCertificateNum));
        typeList.add(getResources().getString(R.string.signOrderReferenceNum));
        typeList.add(getResources().getString(R.string.signOrderDate));
        typeList.add(getResources().getString(R.string.signOrderCardOtganization));
        typeList.add(getResources().getString(R.string.signOrderAmount));
        typeList.add(getResources().getString(R.string.signOrderRemake));

        List<String> dataList = new ArrayList<>();
        dataList.add(orderDetailBean.getBankName()); //发卡行：发卡机构
        dataList.add(orderDetailBean.getAcqNo()); //收单机构
        String cardNum = orderDetailBean.getCardNum();
        if (Utils.isBlank(cardNum)) {
            cardNum = "";
        } else {
            // Numbers of eight or more characters keep only the first and last four digits, e.g.
            // 6222021234567890 becomes "6222**** ****7890"; shorter numbers are shown unchanged.
            if (cardNum.length() >= 8) {
                cardNum = cardNum.substring(0, 4) + "****" + " " + "****" + cardNum.substring(cardNum.length() - 4);
            }
        }
        dataList.add(cardNum);
        dataList.add("消费"); //交易类型
        dataList.add(orderDetailBean.getBatchNo()); //	批次号
        dataList.add(orderDetailBean.getTerminalSn());//凭证号
        dataList.add(""); //参考号
        // The slip date is the moment the screen is built, not a time taken from the bean.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        dataList.add(format.format(date));
        dataList.add(orderDetailBean.getCardOrg()); //卡组织
        dataList.add(orderDetailBean.getAmount()); //金额
        dataList.add(""); //备注

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        binding.signOrderRecyclerView.setLayoutManager(layoutManager);
        BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.activity_sign_order_item, typeList) {

            @Override
            protected void convert(BaseViewHolder baseViewHolder, String o) {
                baseViewHolder.setText(R.id.signOrderItemType, o);
                // The row's position indexes into dataList, which is why that list must line up
                // one-to-one with typeList.
                baseViewHolder.setText(R.id.signOrderItemContent, dataList.get(baseViewHolder.getPosition()));
            }
        };
        binding.signOrderRecyclerView.setAdapter(adapter);
    }


    // Renders a view into a bitmap, first from its drawing cache and otherwise by drawing its
    // background, or plain white, and then its content onto a new ARGB_4444 bitmap the size of the
    // view. Returns null when the view has no laid-out size or drawing throws.
    public static Bitmap captureView(View v) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED only updates the measured size; the width and height used
        // below still come from the view's last layout pass.
        v.measure(w, h);
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        if (bitmap == null) {
            if (v.getWidth() <= 0 || v.getHeight() <= 0) {
                bitmap = null;
            } else {
                try {
                    bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                            Bitmap.Config.ARGB_4444);
                    Canvas c = new Canvas(bitmap);
                    Drawable bgDrawable = v.getBackground();
                    if (bgDrawable != null) {
                        bgDrawable.draw(c);
                    } else {
                        c.drawColor(Color.WHITE);
                    }
                    v.draw(c);
                } catch (Exception e) {
                    if (null != bitmap)
                        bitmap.recycle();
                    bitmap = null;
                }
            }
        }
        return bitmap;
    }
}
