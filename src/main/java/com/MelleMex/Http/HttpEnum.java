package com.MelleMex.Http;

/**
 * 回调模式: Handler 消息 或 HttpCallback 接口回调
 */
public enum HttpEnum {
    Handler,
    InterFace
}
