/*
 * Exposes the PIN pad operations of a device module by wrapping each call's arguments in a request
 * object, running it through the inherited execute methods and unpacking the typed response. Key
 * loading and no-pad PIN entry check a status in the response and throw DeviceRTException with
 * code -103 when it is not the success value. PIN entry comes in two forms. The blocking form
 * waits for one result. The listener form turns every response, including keypress notifications,
 * into a PinInputEvent. The field pendingRequest holds the PIN-entry request most recently
 * started, so that cancelPinInput can reach it.
 */
package com.newland.me.pin2;

import com.newland.me.pin.AccountInputTypeCodec;
import com.newland.me.pin.AccountInputTypeCodec.NotificationResponse;
import com.newland.me.pin.AccountInputTypeCodec.ResultResponse;
import com.newland.me.pin.DecryptRequest;
import com.newland.me.pin.DecryptRequest.DecryptResponse;
import com.newland.me.pin.EncryptRequest;
import com.newland.me.pin.EncryptRequest.EncryptResponse;
import com.newland.me.pin.LoadMainKeyRequest;
import com.newland.me.pin.LoadMainKeyRequest.LoadMainKeyResponse;
import com.newland.me.pin.LoadWorkingKeyRequest;
import com.newland.me.pin.LoadWorkingKeyRequest.LoadWorkingKeyResponse;
import com.newland.me.pin.MacRequest;
import com.newland.me.pin.MacRequest.MacResponse;
import com.newland.me.pin.PinInputRequest;
import com.newland.me.pin.PinInputRequest.PinInputResponse;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.MacResult;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinInputEvent.NotifyStep;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.util.Dump;
import com.newland.mtypex.AbstractDevice;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.AbstractDeviceModule.EventTranslator;
import com.newland.mtypex.protocol.Response;

import java.util.concurrent.TimeUnit;

public class PinInputModule extends AbstractModule implements
		PinInput {

    /**
     * Result code that both PIN-entry paths treat as the user cancelling; it produces an empty
     * PinInputEvent instead of one carrying a PIN block.
     */
    private static final int USER_CANCEL_CODE = 0x06;
    /**
     * PIN-entry request most recently started, or null. Neither entry method clears it when a
     * result arrives; only cancelPinInput does.
     */
    private AccountInputTypeCodec pendingRequest;
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(PinInputModule.class);
    public PinInputModule(AbstractDevice device) {
        super(device);
    }

    /**
     * Sends one MAC request built from all four arguments and returns only the MAC bytes,
     * discarding any KSN in the response.
     */
    @Override
    public byte[] calcMac(MacAlgorithm arg0, PinManageType arg1, WorkingKey arg2,
                          byte[] arg3) {
        MacResponse resp = this.<MacResponse> execute(new MacRequest(arg0, arg1,
                arg2, arg3));
        return resp.getMac();
    }

    /**
     * Same as the four-argument form, but MacRequest is built without a PinManageType.
     */
    @Override
    public byte[] calcMac(MacAlgorithm arg0, WorkingKey arg1, byte[] arg2) {
        MacResponse resp = this.<MacResponse> execute(new MacRequest(arg0, arg1,
                arg2));
        return resp.getMac();
    }


    /**
     * Sends the same request as the four-argument calcMac but keeps the response's KSN next to the
     * MAC in a MacResult.
     */
    @Override
    public MacResult calcMacWithKsn(MacAlgorithm arg0, PinManageType arg1,
                                    WorkingKey arg2, byte[] arg3) {
        MacResponse resp = this.<MacResponse> execute(new MacRequest(arg0, arg1,
                arg2, arg3));
        return new MacResult(resp.getMac(), resp.getKsn());
    }

    @Override
    public void cancelPinInput() {
        // The field is copied to a local and nulled before cancel runs, so a second cancelPinInput
        // call finds null and does nothing, even if the first cancel throws.
        if (null != pendingRequest) {
            AccountInputTypeCodec codec = pendingRequest;
            pendingRequest = null;
            codec.cancel();
        }
    }

    /**
     * Decrypts through the device with the given working key and mode; both byte arrays go into
     * the request unchanged and only the response data is returned.
     */
    @Override
    public byte[] decrypt(WorkingKey arg0, EncryptType arg1, byte[] arg2,
                          byte[] arg3) {
        DecryptResponse resp = this.<DecryptResponse> execute(new DecryptRequest(
                arg0, arg1, arg2, arg3));
        return resp.getData();
    }

    @Override
    public byte[] encrypt(WorkingKey arg0, EncryptType arg1, byte[] arg2,
                          byte[] arg3) {
        EncryptResponse resp = this.<EncryptResponse> execute(new EncryptRequest(
                arg0, arg1, arg2, arg3));
        return resp.getData();
    }

    /**
     * Returns null, so no extended module type name is reported.
     */
    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_PININPUT;
    }

    /**
     * Reports the module as non-standard while still naming COMMON_PININPUT as its standard type.
     */
    @Override
    public boolean isStandardModule() {
        return false;
    }

    /**
     * Waits at most 5 seconds for the device. Any answer code other than "00", including null,
     * throws DeviceRTException -103. Otherwise the key bytes from the response are logged as hex
     * and returned.
     */
    @Override
    public byte[] loadMainKey(KekUsingType arg0, int arg1, byte[] arg2) {
        Response resp =  executeWithTimeout(
                new LoadMainKeyRequest(arg0, arg1, arg2), 5, TimeUnit.SECONDS);
        // The cast assumes the device answers a LoadMainKeyRequest with a LoadMainKeyResponse; any
        // other type raises ClassCastException.
        LoadMainKeyResponse loadMainKeyResp = (LoadMainKeyResponse)resp;
        String answerCode = loadMainKeyResp.getAnswerCode();
        if (!"00".equals(answerCode)) {
            throw new DeviceRTException(-103, "load main key failed: AnswerCode = "
                    + answerCode);
        } else {
            byte[] bytes = loadMainKeyResp.getKey();
            logger.debug("load mk check:" + Dump.getHexDump(bytes));
            return bytes;

        }
    }

    /**
     * Same flow as the three-argument loadMainKey, with the extra int passed into the request.
     */
    @Override
    public byte[] loadMainKey(KekUsingType arg0, int arg1, byte[] arg2,
                              int arg3) {
        Response resp = executeWithTimeout(
                new LoadMainKeyRequest(arg0, arg1, arg2, arg3), 5,
                TimeUnit.SECONDS);
        LoadMainKeyResponse loadMainKeyResp = (LoadMainKeyResponse) resp;
        String answerCode = loadMainKeyResp.getAnswerCode();
        if (!"00".equals(answerCode)) {
            throw new DeviceRTException(-103, "load main key failed: AnswerCode = "
                    + answerCode);
        } else {
            byte[] bytes = loadMainKeyResp.getKey();
            logger.debug("load mk check:" + Dump.getHexDump(bytes));
            return bytes;

        }
    }

    /**
     * Uses execute with no explicit timeout. Because the check calls answerCode.equals, a null
     * answer code raises NullPointerException rather than DeviceRTException.
     */
    @Override
    public byte[] loadWorkingKey(WorkingKeyType arg0, int arg1, int arg2,
                                 byte[] arg3) {
        Response resp = execute(new LoadWorkingKeyRequest(arg0, arg1, arg2, arg3));
        LoadWorkingKeyResponse loadMainKeyResp = (LoadWorkingKeyResponse) resp;
        String answerCode = loadMainKeyResp.getAnswerCode();
        if (!answerCode.equals("00")) {
            throw new DeviceRTException(-103, "load working key failed: AnswerCode = "
                    + answerCode);
        } else {
            byte[] bytes = loadMainKeyResp.getKey();
            logger.debug("load wk check:" + Dump.getHexDump(bytes));
            return bytes;

        }
    }

    /**
     * A nonzero response code throws DeviceRTException -103 carrying that code; zero returns the
     * PIN block.
     */
    @Override
    public byte[] noPadPin(WorkingKey arg0, int arg1, AccountInputType arg2,
                           String arg3, byte[] arg4, int arg5) {
        Response resp = execute(new PinInputRequest(arg0, arg1, arg2, arg3, arg4, arg5));
        PinInputResponse pinInputResponse = (PinInputResponse) resp;
        int pinCode = pinInputResponse.getCode();
        if (pinCode != 0) {
            throw new DeviceRTException(-103, "load main key failed: AnswerCode = "
                    + pinCode);
        } else {
            byte[] bytes = pinInputResponse.getPinBlock();
            logger.debug("pin input completed");
            return bytes;

        }
    }

    /**
     * Blocking PIN entry. It returns null when the device gives no response or gives a
     * notification, an empty event when the user cancels, and otherwise an event holding the PIN
     * block, its format and the KSN.
     */
    @Override
    public PinInputEvent startStandardPinInput(WorkingKey arg0,
                                               PinManageType arg1, AccountInputType arg2, String arg3, int arg4,
                                               byte[] arg5, boolean arg6, String arg7, long arg8, TimeUnit arg9) {
        // toSeconds truncates, so 1500 ms becomes 1 s and anything under a second becomes 0. The
        // device gets this value, and the call waits 3 seconds longer, e.g. 60 s gives a 63 s
        // wait.
        int timeout = (int) arg9.toSeconds(arg8);
        // pendingRequest is assigned inside the argument list, so it is set before the call starts
        // blocking and cancelPinInput can reach it while the call waits.
        Response response = executeWithTimeout(pendingRequest = new AccountInputTypeCodec(arg0, arg1, arg2, arg3, arg4, arg5,
                arg6, arg7, timeout), timeout + 3, TimeUnit.SECONDS);
        if (null == response) {
            return null;
        } else if (response instanceof NotificationResponse) {
            logger.debug("not support notification using blocking method!");
            return null;
        } else {
            ResultResponse resultResp = ((ResultResponse) response);
            if (USER_CANCEL_CODE == resultResp.getCode()){
                logger.debug("user cancel input:return code:"+((ResultResponse) response).getCode());
                return new PinInputEvent();
            }else {
                return new PinInputEvent(resultResp.getPinBlock(), resultResp.getPinFormat(), resultResp.getKsn());
            }

        }
    }

    /**
     * Listener form of PIN entry. It uses the same seconds truncation and 3-second margin as the
     * blocking form and hands the request to executeWithListener with a translator. The translator
     * maps each device response to a PinInputEvent for the listener.
     */
    @Override
    public void startStandardPinInput(WorkingKey arg0, PinManageType arg1,
                                      AccountInputType arg2, String arg3, int arg4, byte[] arg5, boolean arg6,
                                      String arg7, long arg8, TimeUnit arg9,
                                      DeviceEventListener<PinInputEvent> arg10) {
        int timeoutInSeconds = (int) arg9.toSeconds(arg8);
        AccountInputTypeCodec request = new AccountInputTypeCodec(arg0, arg1, arg2, arg3, arg4,
                arg5, arg6, arg7, timeoutInSeconds);
        executeWithListener(request , timeoutInSeconds + 3,
                TimeUnit.SECONDS, arg10, new EventTranslator() {

                    @Override
                    public DeviceEvent translate(Response arg0) {
                        return toPinInputEvent(arg0);
                    }

                    // Passes the response through the inherited handleResponse first, then maps
                    // it. Null becomes an empty event, notification 0x0D becomes ENTER and 0x0A
                    // becomes BACKSPACE. Any other notification becomes an event wrapping a
                    // DeviceInvokeException that names the code in hex. A result with the cancel
                    // code becomes an empty event, and any other result becomes a PIN block event.
                    public PinInputEvent toPinInputEvent(Response arg0) {
                        try {
                            arg0 = handleResponse(arg0);
                            if (null == arg0) {
                                return new PinInputEvent();
                            } else if (arg0 instanceof NotificationResponse) {
                                NotificationResponse notifyResponse= (NotificationResponse) arg0;
                                if(notifyResponse.getNotifyCode()==(byte)0x0D){
                                    return new PinInputEvent(NotifyStep.ENTER);
                                }else if(notifyResponse.getNotifyCode()==(byte)0x0A){
                                    return new PinInputEvent(NotifyStep.BACKSPACE);
                                }else{
                                    DeviceInvokeException e = new DeviceInvokeException("unknown notification type!" + Dump.getHexDump(new byte[] {(byte)notifyResponse.getNotifyCode()}));
                                    return new PinInputEvent(e);
                                }
                            } else {
                                ResultResponse response = ((ResultResponse) arg0);
                                if (USER_CANCEL_CODE == response.getCode()){
                                    logger.debug("user cancel input:return code:"+response.getCode());
                                    return new PinInputEvent();
                                } else {
                                    return new PinInputEvent(response
                                            .getPinBlock(), response.getPinFormat(),
                                            response.getKsn());
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, including one thrown by handleResponse or by a cast,
                            // is wrapped into the event, so the listener receives the failure
                            // instead of the translator throwing it.
                            return new PinInputEvent(e);
                        }
                    }

                });
        // Set only after executeWithListener returns; a cancelPinInput call made before that point
        // acts on whatever request was pending earlier.
        this.pendingRequest = request;
    }

}
