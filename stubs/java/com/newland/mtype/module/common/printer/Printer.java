/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.module.common.printer;

import android.graphics.Bitmap;

import com.newland.mtype.Module;

import java.util.concurrent.TimeUnit;

public interface Printer extends Module {

	PrinterStatus getStatus();

	void init();

	void paperThrow(ThrowType type, int value);

	PrinterResult print(PrintContext context, byte[] buffer, int[] lineStep, int bitLength, int line, long timeout, TimeUnit unit);

	PrinterResult print(String text, long timeout, TimeUnit unit);

	void print(int x, Bitmap bitmap, long timeout, TimeUnit unit);

	void print(Bitmap bitmap, long timeout, TimeUnit unit);

	PrinterResult printByScript(PrintContext context, byte[] script, long timeout, TimeUnit unit);

	void setDensity(int density);

	void setFontType(LiteralType literalType, FontSettingScope scope, FontType fontType);

	void setLineSpace(int space);

	void setWordStock(WordStockType type);
}
