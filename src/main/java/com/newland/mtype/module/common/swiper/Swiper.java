package com.newland.mtype.module.common.swiper;

import com.newland.mtype.Module;
import com.newland.mtype.module.common.pin.WorkingKey;

/**
 * 刷卡模块
 */
public interface Swiper extends Module {

    /**
     * 读取刷卡结果，磁道按 algName 指定的算法用 key 加密
     */
    SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String algName);
}
