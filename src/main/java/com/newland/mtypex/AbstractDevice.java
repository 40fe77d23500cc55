/*
 * Base for a device bound to one Connection. Each execute variant forwards to the
 * AbstractDeviceModule logic with this device as the target, so the module can test liveness and
 * reach the connection through getConnection. Liveness and destroy both act directly on the
 * connection, and callers can attach an arbitrary bundle object.
 */
package com.newland.mtypex;

import com.newland.mtype.Device;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.connection.Connection;
import com.newland.mtypex.protocol.Request;
import com.newland.mtypex.protocol.Response;

import java.util.concurrent.TimeUnit;

/**
 * @description: 抽象的设备,所有其他设备均基于此类扩展.<br>
 */
public abstract class AbstractDevice extends AbstractDeviceModule implements Device {

    /**
     * Shared with subclasses; every request path in AbstractDeviceModule reads it through
     * getConnection.
     */
    protected Connection connection;

    private Object bundle;

    public AbstractDevice(Connection connection) {
        super();
        this.connection = connection;
    }

    /**
     * Same as the module's execute with no timeout; returns null when the user cancelled.
     */
    public Response execute(Request request) {
        return super.execute(this, request);
    }

    public Response executeWithTimeout(Request req, long timeout, TimeUnit timeUnit) {
        return super.executeWithTimeout(this, req, timeout, timeUnit);
    }

    /**
     * Applies the module's status handling: null for a user cancel, and a thrown DeviceRTException
     * for a failure.
     */
    protected Response handleResponse(Response response) {
        return super.handleResponse(this, response);
    }

    public <T extends AbstractProcessDeviceEvent> void executeWithTimeoutListener(Request request, long timeout, TimeUnit timeUnit, DeviceEventListener<T> listener, EventTranslator<T> translator) {
        super.executeWithTimeoutListener(this, request, timeout, timeUnit, listener, translator);
    }

    public <T extends AbstractProcessDeviceEvent> void executeWithListener(Request request, DeviceEventListener<T> listener, EventTranslator<T> translator) {
        super.executeWithListener(this, request, listener, translator);
    }

    protected Connection getConnection() {
        return connection;
    }

    @Override
    public void destroy() {
        this.connection.close();
    }

    @Override
    public Object getBundle() {
        return this.bundle;
    }

    @Override
    public boolean isAlive() {
        // checkAlive consults this before every request, so a dropped connection makes each
        // execute variant throw DeviceOutofLineException.
        return this.connection.isConnected();
    }

    @Override
    public void reset() {
        // Always throws; this base device provides no reset.
        throw new UnsupportedOperationException("not support yet!");
    }

    @Override
    public void setBundle(Object bundle) {
        this.bundle = bundle;
    }


}
