/*
 * Holds the outcome of one card swipe: module mask, primary account, three track data arrays,
 * expiry, KSN and extended info, set through the constructor or the setters. Arrays are stored and
 * returned by reference, so callers share them with this object. toString renders every field on
 * one line, hex-dumping byte arrays and printing null for missing fields.
 */
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.ModuleType;
import com.newland.mtype.util.Dump;

import java.util.Arrays;

/**
 * 刷卡数据
 *
 */
public class SwipResult_ME11
{
    /**
     * 模块类型掩码
     */
    private ModuleType[] modelMask;

    /**
     * 主账号
     */
    private String account;

    /**
     * 一磁
     */
    private byte[] firstTrackData;

    /**
     * 二磁
     */
    private byte[] secondTrackData;

    /**
     * 三磁
     */
    private byte[] thirdTrackData;

    /**
     * 有效期
     */
    private String validDate;

    /**
     * KSN序列
     */
    private byte[] ksn;

    /**
     * 扩展信息
     */
    private byte[] extInfo;

    /**
     * Every argument is stored as given, nulls included. No copy or validation is made, so later
     * changes to a passed array show through the getters.
     */
    public SwipResult_ME11(ModuleType[] modelMask, String account, byte[] firstTrackData,
                           byte[] secondTrackData, byte[] thirdTrackData, String validDate,
                           byte[] ksn, byte[] extInfo)
    {
        this.modelMask = modelMask;
        this.account = account;

        this.firstTrackData = firstTrackData;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
        this.validDate = validDate;
        this.ksn = ksn;

        this.extInfo = extInfo;
    }

    public String getAccount()
    {
        return account;
    }

    public byte[] getExtInfo()
    {
        return extInfo;
    }

    public byte[] getFirstTrackData()
    {
        // Returns the stored array itself, not a copy. The other array getters behave the same
        // way.
        return firstTrackData;
    }

    public byte[] getKsn()
    {
        return ksn;
    }

    public ModuleType[] getModelMask()
    {
        // Returns the same mask array instance given to the constructor or to setModelMask.
        return modelMask;
    }

    public byte[] getSecondTrackData()
    {
        return secondTrackData;
    }

    public byte[] getThirdTrackData()
    {
        return thirdTrackData;
    }

    public String getValidDate()
    {
        return validDate;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public void setExtInfo(byte[] extInfo)
    {
        this.extInfo = extInfo;
    }

    public void setFirstTrackData(byte[] firstTrackData)
    {
        this.firstTrackData = firstTrackData;
    }

    public void setKsn(byte[] ksn)
    {
        this.ksn = ksn;
    }

    public void setModelMask(ModuleType[] modelMask)
    {
        this.modelMask = modelMask;
    }

    public void setSecondTrackData(byte[] secondTrackData)
    {
        this.secondTrackData = secondTrackData;
    }

    public void setThirdTrackData(byte[] thirdTrackData)
    {
        this.thirdTrackData = thirdTrackData;
    }

    public void setValidDate(String validDate)
    {
        this.validDate = validDate;
    }

    @Override
    public String toString()
    {
        // The mask array is printed element by element. The text so far reads
        // "modelMask:[<elements>](,".
        StringBuilder builder = new StringBuilder("modelMask:"+Arrays.toString(this.modelMask)+"(").append(",");

        // Each remaining field is written as name:value followed by a comma. A null field prints
        // the literal null instead of being passed to Dump.
        builder.append("account:").append(account == null ? "null" : account).append(",");
        // Byte arrays go through Dump.getHexDump so binary track data appears as hex text.
        builder.append("firstTrackData:").append(firstTrackData == null ? "null" : Dump.getHexDump(firstTrackData)).append(",");
        builder.append("secondTrackData:").append(secondTrackData == null ? "null" : Dump.getHexDump(secondTrackData)).append(",");
        builder.append("thirdTrackData:").append(thirdTrackData == null ? "null" : Dump.getHexDump(thirdTrackData)).append(",");
        builder.append("ksn:").append(ksn == null ? "null" : Dump.getHexDump(ksn)).append(",");
        builder.append("extInfo:").append(extInfo == null ? "null" : Dump.getHexDump(extInfo)).append(",");
        // validDate comes last and gets no trailing comma.
        builder.append("validDate:").append(validDate == null ? "null" : validDate);

        // The closing parenthesis pairs with the one opened after the mask. With every field null
        // the result is modelMask:null(,account:null,...,extInfo:null,validDate:null).
        return builder.append(")").toString();
    }
}
