package com.newland.mtypex;

import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.protocol.Request;
import com.newland.mtypex.protocol.Response;

import java.util.concurrent.TimeUnit;

/**
 * @description: 设备模块,经由所属设备执行请求.<br>
 */
public abstract class AbstractModule {

    private final AbstractDevice device;

    protected AbstractModule(AbstractDevice device) {
        this.device = device;
    }

    @SuppressWarnings("unchecked")
    protected <T extends Response> T execute(Request request) {
        return (T) device.execute(request);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Response> T executeWithTimeout(Request request, long timeout, TimeUnit timeUnit) {
        return (T) device.executeWithTimeout(request, timeout, timeUnit);
    }

    protected <T extends AbstractProcessDeviceEvent> void executeWithListener(Request request, long timeout, TimeUnit timeUnit,
                                                                              DeviceEventListener<T> listener, AbstractDeviceModule.EventTranslator<T> translator) {
        device.executeWithTimeoutListener(request, timeout, timeUnit, listener, translator);
    }

    protected Response handleResponse(Response response) {
        return device.handleResponse(response);
    }
}
