package com.dorsalin.lifepay.Pos.api;

import com.dorsalin.lifepay.PosApplication;

/**
 * 接口方法名及地址
 */
public class ApiMethods {

    /** 注册 */
    public static String userRegister = "dorsalin.user.register";
    /** 激活用户 */
    public static String userActivation = "dorsalin.user.activation";
    /** 登录 */
    public static String userLogin = "dorsalin.user.oauth.login";
    /** 找回密码获取短信 */
    public static String forgotSmsCodeGet = "dorsalin.user.password.forgot.smscode.get";
    /** 验证短信验证码是否有效 */
    public static String forgotSmsCodeVerify = "dorsalin.user.password.forgot.smscode.verify";
    /** 重置登录密码 */
    public static String forgotPasswordReset = "dorsalin.user.password.forgot.reset";
    /** 注册语音验证码 */
    public static String registerVoiceCode = "dorsalin.member.register.voice.code";
    /** 获取用户信息 */
    public static String userInfoGet = "dorsalin.user.oauth.get";
    /** 获取蓝牙参数 */
    public static String bluetoothInfoQuery = "dorsalin.terminal.bluetooth.info.query";
    /** 获取最新消息 */
    public static String noticeGet = "dorsalin.app.notice.get";
    /** 获取交易文档 */
    public static String tradeDoc = "dorsalin.app.trade.doc";
    /** 修改登录密码 */
    public static String loginPasswordUpdate = "dorsalin.user.loginpassword.update";
    /** 修改交易密码 */
    public static String payPasswordUpdate = "dorsalin.user.paypassword.update";
    /** 上传认证照片 */
    public static String authImageUpload = "dorsalin.user.auth.image.upload";
    /** 查询人脸识别是否可用 */
    public static String faceUseable = "dorsalin.user.face.useable";
    /** 人脸照片分析 */
    public static String faceAnalyse = "dorsalin.user.face.analyse";
    /** 人脸识别参数获取 */
    public static String faceToken = "dorsalin.user.face.token";
    /** 人脸识别结果提交 */
    public static String faceVerify = "dorsalin.user.face.verify";
    /** 激活设备 */
    public static String iposActivation = "dorsalin.terminal.new.ipos.activation";
    /** 绑定蓝牙版pos */
    public static String bluetoothInfoAdd = "dorsalin.terminal.bluetooth.info.add";
    /** 信用卡/储蓄卡联想查询 */
    public static String cardBinQuery = "dorsalin.member.card.bin.query";
    /** 银行卡绑定 */
    public static String bankBindUpdate = "dorsalin.user.bankbind.update";
    /** 查询开户支行 */
    public static String bankBranchGet = "dorsalin.util.bank.branch.get";
    /** t0商户信用卡分页查询 */
    public static String t0CreditCardQueryPaging = "dorsalin.member.creditcard.t0.v2.querypaging";
    /** t0商户信用卡删除 */
    public static String t0CreditCardDelete = "dorsalin.member.creditcard.t0.v2.delete";
    /** t0商户信用卡添加 */
    public static String t0CreditCardAdd = "dorsalin.member.creditcard.t0.v2.add";
    /** 快捷支付信用卡签约查询 */
    public static String quickPayCardSignQuery = "dorsalin.trade.quick.payment.card.sign.query";
    /** 快捷支付信用卡签约申请 */
    public static String quickPayCardSign = "dorsalin.trade.quick.payment.card.sign";
    /** 快捷支付信用卡签约申请确认 */
    public static String quickPayCardSignConfirm = "dorsalin.trade.quick.payment.card.sign.confirm";
    /** 查询老会员信息 */
    public static String oldMemberQuery = "dorsalin.query.member.old";
    /** 查询交易订单 */
    public static String orderQueryByUserId = "dorsalin.trade.query.qrder.by.user.id";
    /** 查询pos型号 */
    public static String posModelQuery = "dorsalin.terminal.pos.model.query";
    /** 查询经营商户列表 */
    public static String newBizQuery = "dorsalin.merchant.new.biz.query";
    /** 版本更新检查 */
    public static String clientUpdateCheck = "dorsalin.terminal.client.update.check";
    /** 创建收款订单 */
    public static String orderCreate = "dorsalin.trade.order.create";
    /** 查询自助pos开通状态 */
    public static String posSelfOpenStatus = "dorsalin.merchant.pos.self.open.status";
    /** 查询自选关系 */
    public static String zixuanRelationQuery = "dorsalin.trade.zixuan.relation.query";
    /** 查询pos自主激活类型 */
    public static String posSelfType = "dorsalin.merchant.pos.self.type";
    /** pos签到 */
    public static String iposSign = "dorsalin.terminal.ipos.sign";
    /** 提现创建提现单 */
    public static String withdrawCreate = "dorsalin.member.withdraw.t0.v2.create";
    /** 查询自助pos */
    public static String posSelfQuery = "dorsalin.merchant.pos.self.query";
    /** pos交易 */
    public static String orderPay = "dorsalin.trade.order.pay";

    /** 查询快捷支付银行卡 */
    public static String quickPayCardDropQuery = "dorsalin.trade.quick.payment.card.drop.query";
    /** 绑定快捷支付银行卡 */
    public static String quickPayCardDropAdd = "dorsalin.trade.quick.payment.card.drop.add";
    /** 查询快捷支付银行维护状态 */
    public static String quickPayBankStatusQuery = "dorsalin.trade.quick.payment.bank.status.query";
    /** 交易分页查询 */
    public static String orderQueryPaging = "dorsalin.trade.order.querypaging";
    /** 交易流水 */
    public static String accountReportQueryPaging = "dorsalin.trade.user.accountreport.querypaging";

    /** 登录VAS */
    public static String vasLoginUrl = PosApplication.lifepayVas + "/memberlogin/save.do";
    /** VAS首页 */
    public static String vasHomeUrl = PosApplication.lifepayVas + "/home";
    /** 查询是否需要重新绑定 */
    public static String needRebindQuery = "dorsalin.merchant.zhanye.needrebind.query";
    /** 查询排除的终端 */
    public static String terminalExcludeQuery ="dorsalin.trade.terminal.exclude.query";
}
