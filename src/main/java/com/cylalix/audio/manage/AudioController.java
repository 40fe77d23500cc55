/*
 * Names BaseController for audio without adding any methods.
 */
package com.cylalix.audio.manage;

import com.cylalix.device.base.BaseController;

public interface AudioController<T, V, D> extends BaseController<T, V, D> {
}
