/*
 * Exposes a contactless card reader through the QPCardModule operations. Each call's arguments are
 * wrapped in a dedicated command object and passed to the inherited execute, or to
 * executeWithTimeout for call. Void operations discard whatever comes back. The value-returning
 * ones cast the reply to their command's own response type, reject a null reply with a
 * NullPointerException, and return either its data bytes or a QPResult built from its card type,
 * UID and ATR. The class adds no fields of its own, so all state lives in the superclass built
 * from the device given at construction.
 */
package com.newland.me.quickpass.command;

import com.newland.me.command.quickpass.AuthenticateByExtendKeyCommand;
import com.newland.me.command.quickpass.AuthenticateByLoadedKeyCommand;
import com.newland.me.command.quickpass.CallCommand;
import com.newland.me.command.quickpass.ChooseCardCommand;
import com.newland.me.command.quickpass.DecrementOperationCommand;
import com.newland.me.command.quickpass.IncrementOperationCommand;
import com.newland.me.command.quickpass.LoadKeyCommand;
import com.newland.me.command.quickpass.PowerOffCommand;
import com.newland.me.command.quickpass.PowerOnCommand;
import com.newland.me.command.quickpass.PreventConflictCommand;
import com.newland.me.command.quickpass.ReadDataBlockCommand;
import com.newland.me.command.quickpass.SearchCardCommand;
import com.newland.me.command.quickpass.StoreKeyCommand;
import com.newland.me.command.quickpass.WriteDataBlockCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.quickpass.QPCardModule;
import com.newland.mtype.module.common.quickpass.QPCardType;
import com.newland.mtype.module.common.quickpass.QPKeyMode;
import com.newland.mtype.module.common.quickpass.QPResult;
import com.newland.mtypex.AbstractCardModule;
import com.newland.mtypex.AbstractDevice;

import java.util.concurrent.TimeUnit;

/**
 * 非接卡读卡器模块实现
 *
 */
public class QuickPassCardModule extends AbstractCardModule implements QPCardModule {

    /**
     * Passes the device on to AbstractCardModule; this class keeps no separate reference to it.
     */
    public QuickPassCardModule(AbstractDevice device) {
        super(device);
    }

    @Override
    public void authenticateByExtendKey(QPKeyMode keyMode, byte[] startBlockAndNum, int keyType, byte[] key) {
        // Key mode, start block and count bytes, key type and key are forwarded unchanged. The
        // reply is discarded, so a failure reaches the caller only if execute throws.
        super.execute(new AuthenticateByExtendKeyCommand(keyMode, startBlockAndNum, keyType, key));
    }

    @Override
    public void authenticateByLoadedKey(QPKeyMode keyMode, byte[] startBlockAndNum, int keyType) {
        super.execute(new AuthenticateByLoadedKeyCommand(keyMode, startBlockAndNum, keyType));
    }

    /**
     * The timeout is normalised to milliseconds before being passed on, e.g. 3 SECONDS becomes
     * 3000 MILLISECONDS. A unit finer than milliseconds is truncated, so 500 MICROSECONDS becomes
     * 0.
     */
    @Override
    public byte[] call(byte[] cmd, long timeout, TimeUnit timeUnit) {
        // 超时时间一律按毫秒传递
        CallCommand.CallResponse resp = (CallCommand.CallResponse) super.executeWithTimeout(new CallCommand(cmd), timeUnit.toMillis(timeout), TimeUnit.MILLISECONDS);
        // A null reply is turned into an explicit NullPointerException here instead of failing
        // later on getData.
        if (resp == null) {
            throw new NullPointerException("response is null!");
        }
        return resp.getData();
    }

    @Override
    public void chooseCard(byte[] uid) {
        super.execute(new ChooseCardCommand(uid));
    }

    @Override
    public void decrementOperation(int dataBlockIndex, byte[] value) {
        super.execute(new DecrementOperationCommand(dataBlockIndex, value));
    }

    @Override
    public String getExModuleType() {
        // No extended type name is reported; the module is identified through
        // getStandardModuleType instead.
        return null;
    }

    @Override
    public ModuleType getStandardModuleType() {
        // COMMON_NCCARD is the type reported for this module, matching isStandardModule returning
        // true.
        return ModuleType.COMMON_NCCARD;
    }

    @Override
    public void incrementOperation(int dataBlockIndex, byte[] value) {
        super.execute(new IncrementOperationCommand(dataBlockIndex, value));
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public void loadKey(QPKeyMode keyMode, int key) {
        super.execute(new LoadKeyCommand(keyMode, key));
    }

    @Override
    public void powerOff(int keyIndex) {
        super.execute(new PowerOffCommand(keyIndex));
    }

    @Override
    public QPResult powerOn(QPCardType cardType, int keyIndex) {
        // The cast assumes the reply to a PowerOnCommand is a PowerOnResponse; any other Response
        // type raises a ClassCastException.
        PowerOnCommand.PowerOnResponse resp = (PowerOnCommand.PowerOnResponse) super.execute(new PowerOnCommand(cardType, keyIndex));
        if (resp == null) {
            throw new NullPointerException("response is null!");
        }
        // Card type, UID and ATR are copied into a QPResult, the same shape that searchCard
        // returns.
        return new QPResult(resp.getCardType(), resp.getUid(), resp.getAtr());
    }

    @Override
    public byte[] preventConflict() {
        // Takes no arguments and returns the reply's data bytes as they come.
        PreventConflictCommand.PreventConflictResponse resp =  (PreventConflictCommand.PreventConflictResponse) super.execute(new PreventConflictCommand());
        if(resp == null) {
            throw new NullPointerException("response is null!");
        }
        return resp.getData();
    }

    @Override
    public byte[] readDataBlock(int dataBlockIndex) {
        // The block index is sent as given with no range check here, so an out-of-range index is
        // left to the command or the device to reject.
        ReadDataBlockCommand.ReadDataBlockResponse resp =  (ReadDataBlockCommand.ReadDataBlockResponse) super.execute(new ReadDataBlockCommand(dataBlockIndex));
        if(resp == null) {
            throw new NullPointerException("response is null!");
        }
        return resp.getData();
    }

    @Override
    public QPResult searchCard(QPCardType cardType) {
        SearchCardCommand.SearchCardResponse resp =  (SearchCardCommand.SearchCardResponse) super.execute(new SearchCardCommand(cardType));
        if(resp == null) {
            throw new NullPointerException("response is null!");
        }
        // Built the same way as powerOn's result, so callers can treat both results alike.
        return new QPResult(resp.getCardType(), resp.getUid(), resp.getAtr());
    }

    @Override
    public void storeKey(QPKeyMode keyMode, int key, byte[] keyValue) {
        super.execute(new StoreKeyCommand(keyMode, key, keyValue));
    }

    @Override
    public void writeDataBlock(int dataBlockIndex, byte[] data) {
        // The data array is forwarded with no length check in this class.
        super.execute(new WriteDataBlockCommand(dataBlockIndex, data));
    }
}
