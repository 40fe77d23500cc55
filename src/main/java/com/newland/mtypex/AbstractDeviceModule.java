/*
 * Implements the request paths shared by devices. On the blocking path, execute delegates to
 * executeWithTimeout, which checks liveness, sends the request on the device's connection and
 * normalises the reply through handleResponse. The two non-blocking paths instead hand the
 * connection an adapter listener. Every path first calls checkAlive, so no request is sent on a
 * connection that reports itself disconnected. The blocking path yields a response, null for a
 * user cancel, or a DeviceRTException. On the listener paths each response is converted by the
 * caller's EventTranslator and delivered to the caller's listener.
 */
package com.newland.mtypex;

import android.os.Handler;

import com.newland.mtype.DeviceException;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.connection.ResponseEvent;
import com.newland.mtypex.protocol.Request;
import com.newland.mtypex.protocol.Response;
import com.newland.mtypex.protocol.ResponseStatus;

import java.util.concurrent.TimeUnit;

/**
 * @description: 设备模块抽象.<br>
 */
public abstract class AbstractDeviceModule {

    /**
     * 数据转化器，请求接收到的数据经由此转化器才能由设备传递给用户
     *
     * @param <T> 事件类型
     */
    public static interface EventTranslator<T extends DeviceEvent> {

        /**
         * 转换
         *
         * @param resp 设备响应
         * @return 事件
         */
        T translate(Response resp);

    }

    /**
     * 检查设备是否在线
     *
     * @param device 待检查的设备
     */
    private void checkAlive(AbstractDevice device) {
        if (!device.isAlive()) {

            // Thrown before the connection is touched, so nothing is sent to an offline device.
            throw new DeviceOutofLineException("device is not alive!try to reconnect!");
        }
    }

    /**
     * 向设备发起一次请求，获取请求响应
     *
     * @param device  所执行的设备
     * @param request 请求
     * @return null-用户取消;正常则返回响应数据
     */
    protected Response execute(AbstractDevice device, Request request) {

        // The timeout of -1 makes executeWithTimeout use the connection overload without a
        // timeout, so the null unit is never read.
        return executeWithTimeout(device, request, -1, null);
    }

    /**
     * 向设备发起一次请求，获取请求响应，使用用户指定的超时时间
     *
     * @param device   所执行的设备
     * @param request  请求
     * @param timeout  超时时间
     * @param timeUnit 超时时间单位
     * @return null-用户取消;正常则返回响应数据
     */
    protected Response executeWithTimeout(AbstractDevice device, Request request, long timeout, TimeUnit timeUnit) {

        checkAlive(device);

        // Any non-positive timeout, such as 0 or -1, selects the overload with no timeout
        // argument. A positive value such as 5 with SECONDS is passed through with its unit.
        Response resp = timeout <= 0 ? device.getConnection().execute(request)
                : device.getConnection().execute(request, timeout, timeUnit);

        return handleResponse(device, resp);
    }

    /**
     * 处理来自通讯连接返回的结果，1、用户取消时改为null;2、异常信息处理
     *
     * @param device 所执行的设备
     * @param resp   通讯连接返回的响应
     * @return null-用户取消;否则返回原响应
     */
    protected Response handleResponse(AbstractDevice device, Response resp) {
        // resp must be non-null, because its status is read at once. A cancel reaches callers as a
        // null return, not as an exception.
        if (ResponseStatus.USER_CANCELED == resp.getStatus()) {
            resp = null;
        } else if (ResponseStatus.FAILED == resp.getStatus()) {
            // A failure with no recorded cause becomes code -100 with a generic message.
            if (resp.getException() == null) {
                throw new DeviceRTException(-100, "unknown exception!");
            }
            // Device exceptions keep their code and message, and the original is attached as the
            // cause so its stack trace is preserved.
            if (resp.getException() instanceof DeviceRTException) {
                DeviceRTException exeception = (DeviceRTException) resp.getException();
                throw new DeviceRTException(exeception.getCode(), exeception.getMessage(), exeception);
            }
            if (resp.getException() instanceof DeviceException) {
                DeviceException exeception = (DeviceException) resp.getException();
                throw new DeviceRTException(exeception.getCode(), exeception.getMessage(), exeception);
            }
            // Any other throwable maps to code -100 but keeps its message, e.g. a cause with
            // message timeout becomes DeviceRTException(-100, "timeout", cause).
            Throwable e = resp.getException();
            throw new DeviceRTException(-100, e.getMessage(), e);
        }
        // Any other status, such as SUCCESS or CONTINUED, is returned unchanged.
        return resp;
    }

    /**
     * 向设备发起无阻塞请求，并通过指定监听器来接收响应数据
     *
     * @param device     所执行的设备
     * @param request    请求对象
     * @param timeout    超时时间
     * @param timeUnit   超时时间单位
     * @param listener   事件监听者
     * @param translator 事件响应转换者
     */
    protected <T extends AbstractProcessDeviceEvent> void executeWithTimeoutListener(AbstractDevice device,
                                                                                     Request request, long timeout, TimeUnit timeUnit,
                                                                                     final DeviceEventListener<T> listener,
                                                                                     final EventTranslator<T> translator) {
        checkAlive(device);
        // The timeout and unit go to the connection unchanged; unlike executeWithTimeout, there is
        // no special case for non-positive values here.
        device.getConnection().execute(request, timeout, timeUnit, new DeviceEventListener() {

            // Each event from the connection is cast to ResponseEvent, so any other event type
            // would raise a ClassCastException.
            @Override
            public void onEvent(DeviceEvent event, Handler handler) {
                handleEvent((ResponseEvent) event, handler);
            }

            @Override
            public Handler getUIHandler() {
                // The adapter reports the UI handler of the caller's listener as its own.
                return listener.getUIHandler();
            }

            @SuppressWarnings({"unchecked"})
            public void handleEvent(ResponseEvent event, Handler handler) {
                // Responses on this path bypass handleResponse. The translator therefore sees
                // FAILED and USER_CANCELED responses as they are and must deal with them itself.
                Response response = event.getResponse();
                AbstractProcessDeviceEvent deviceEvent = translator.translate(response);
                // The unchecked cast relies on the translator returning the T that the listener
                // expects.
                listener.onEvent((T) deviceEvent, handler);
            }
        });
    }

    /**
     * 向设备发起一次请求，并通过指定监听器获取响应事件
     *
     * @param device     所执行的设备
     * @param request    请求对象
     * @param listener   事件监听者
     * @param translator 事件响应转换者
     */
    protected <T extends AbstractProcessDeviceEvent> void executeWithListener(AbstractDevice device, Request request,
                                                                              final DeviceEventListener<T> listener, final EventTranslator<T> translator) {
        checkAlive(device);
        // Same adapter as in the timeout variant, used with the connection overload that takes no
        // timeout.
        device.getConnection().execute(request, new DeviceEventListener() {

            @Override
            public void onEvent(DeviceEvent event, Handler handler) {
                handleEvent((ResponseEvent) event, handler);
            }

            @Override
            public Handler getUIHandler() {
                return listener.getUIHandler();
            }

            @SuppressWarnings({"unchecked"})
            public void handleEvent(ResponseEvent event, Handler handler) {
                Response response = event.getResponse();
                AbstractProcessDeviceEvent deviceEvent = translator.translate(response);
                listener.onEvent((T) deviceEvent, handler);
            }
        });
    }
}
