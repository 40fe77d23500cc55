package com.MelleMex.Http;

/**
 * 请求类型 GET/POST/PUT
 */
public enum HttpType {
    GET,
    POST,
    PUT
}
