package com.newland.mtype.module.common.swiper;

/**
 * 磁道读取模式
 */
public enum SwiperReadModel {
    READ_FIRST_TRACK, READ_SECOND_TRACK, READ_THIRD_TRACK, READ_IC_SECOND_TRACK
}
