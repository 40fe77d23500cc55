/*
 * Subclasses the support library FileProvider without adding any behavior of its own.
 */
package com.dorsalin.lifepay.Pos.FileProvider;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {

}
