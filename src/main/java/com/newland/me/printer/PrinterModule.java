/*
 * Drives a printer module by sending command requests. Text, packed image buffers and Android
 * Bitmaps all go out as PrintDataRequest with different leading bytes: 0x5A for text, 0x4D for
 * images and 0x4A for scripts. Image printing splits the picture into bands small enough for the
 * bufferBits byte budget and sends one request per band. Each band is a 6-byte header of three
 * 2-byte BCD numbers (width in dots, row count, start x) followed by rows of 1-bit pixels. Bitmaps
 * are first reduced to pure black and white by toBinaryBitmap.
 */
package com.newland.me.printer;

import android.graphics.Bitmap;

import com.newland.me.command.printer.GetStatusRequest;
import com.newland.me.command.printer.GetStatusRequest.GetStatusResponse;
import com.newland.me.command.printer.InitRequest;
import com.newland.me.command.printer.PaperThrowRequest;
import com.newland.me.command.printer.PrintDataRequest;
import com.newland.me.command.printer.PrintDataRequest.PrintDataResponse;
import com.newland.me.command.printer.SetDensityRequest;
import com.newland.me.command.printer.SetFontTypeRequest;
import com.newland.me.command.printer.SetLineSpaceRequest;
import com.newland.me.command.printer.SetWordStockRequest;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtype.module.common.printer.WordStockType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractDevice;
import com.newland.mtypex.AbstractModule;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class PrinterModule extends AbstractModule implements
		Printer {

    public PrinterModule(AbstractDevice device) {
        super(device);
    }

    /**
     * RGB bits of an ARGB pixel. A pixel leaves its bit clear only when all three channels are
     * 0xFF, so anything but pure white prints; alpha is ignored.
     */
    private int monochromeMask = 0x00ffffff;
    /**
     * Used as a byte budget per request: both image paths divide it by bytes per row to get rows
     * per band. For example, a 384-dot width gives 48 bytes per row and 1520 / 48 = 31 rows.
     */
    private int bufferBits = 1520;

    /**
     * Bit position inside a byte for a column (callers pass x), with the leftmost pixel in the
     * most significant bit: column 0 maps to bit 7, column 7 to bit 0 and column 9 to bit 6.
     */
    private int bitIndex(int row) {
        return (1 * 8) - 1 - row % (8);
    }

    /**
     * Builds a zeroed buffer of header plus row bytes and writes the header. Each value is
     * left-padded to four digits and packed into two BCD bytes, e.g. 384 becomes "0384", so each
     * value must fit in four digits.
     */
    private byte[] buildHeader(int line, int bitLength, int startX) {
        byte[] bodyBuffer = new byte[bytesPerRow(bitLength) * line + 6];
        Arrays.fill(bodyBuffer,(byte)0);
        byte[] bitLengthBcd = ISOUtils.str2bcd(
                ISOUtils.padleft("" + bitLength, 4, '0'), true);
        byte[] lineBcd = ISOUtils.str2bcd(
                ISOUtils.padleft("" + line, 4, '0'), true);
        byte[] startXBcd = ISOUtils.str2bcd(
                ISOUtils.padleft("" + startX, 4, '0'), true);
        System.arraycopy(bitLengthBcd, 0, bodyBuffer, 0, 2);
        System.arraycopy(lineBcd, 0, bodyBuffer, 2, 2);
        System.arraycopy(startXBcd, 0, bodyBuffer, 4, 2);
        return bodyBuffer;
    }

    /**
     * Writes the same header as buildHeader, then copies the band's bytes from an already packed
     * buffer starting at beginIndex. The size bitLength * line / 8 assumes rows pack without
     * padding, e.g. 384 dots by 31 rows gives 1488 data bytes plus 6.
     */
    private byte[] buildRowData(int line, int bitLength, int xAddr,
                                byte[] imgArray, int beginIndex) {
        int imgDataLength = bitLength * line / 8;
        byte[] imgData = new byte[imgDataLength + 6];
        Arrays.fill(imgData,(byte)0);
        byte[] bitLengthBcd = ISOUtils.str2bcd(
                ISOUtils.padleft("" + bitLength, 4, '0'), true);
        byte[] lineBcd = ISOUtils.str2bcd(ISOUtils.padleft("" + line, 4, '0'),
                true);
        byte[] xAddrBcd = ISOUtils.str2bcd(
                ISOUtils.padleft("" + xAddr, 4, '0'), true);
        System.arraycopy(bitLengthBcd, 0, imgData, 0, 2);
        System.arraycopy(lineBcd, 0, imgData, 2, 2);
        System.arraycopy(xAddrBcd, 0, imgData, 4, 2);
        // When fewer bytes remain than a full band needs, only the remainder is copied and the
        // tail stays zero.
        if (bitLength * line / 8 + beginIndex < imgArray.length) {
            System.arraycopy(imgArray, beginIndex, imgData, 6, bitLength * line
                    / 8);
        } else {
            System.arraycopy(imgArray, beginIndex, imgData, 6, imgArray.length
                    - beginIndex);
        }
        return imgData;
    }

    /**
     * Ceiling division so a partial byte still gets a whole byte: 384 dots give 48 bytes and 390
     * dots give 49.
     */
    private int bytesPerRow(int bitLength) {
        if (bitLength % 8 == 0) {
            return bitLength / 8;
        } else {
            return bitLength / 8 + 1;
        }
    }

    /**
     * y is the row within the band and 6 skips the header; x = 10, y = 2 at 384 dots gives 2 * 48
     * + 1 + 6 = 103.
     */
    private int rowOffset(int x, int y, int bitLength) {
        return y * bytesPerRow(bitLength) + x / 8 + 6;
    }

    /**
     * Packs bitmap rows beginIndex through beginIndex + line - 1 into a header-prefixed buffer. y
     * - beginIndex makes the first rendered row land at band row 0.
     */
    private byte[] renderBitmapRows(Bitmap bitmapData, int beginIndex,
                                    int line, int bitLength, int startPointX) {
        byte[] bodyBuffer = buildHeader(line, bitLength, startPointX);
        for (int y = beginIndex; y < beginIndex + line; y++) {
            for (int x = 0; x < bitLength; x++) {
                int offset = rowOffset(x, y - beginIndex, bitLength);
                int bitIndex = bitIndex(x);
                // White 0xFFFFFFFF masks to 0x00FFFFFF, which equals the mask, so it is skipped;
                // black 0xFF000000 masks to 0 and sets the bit.
                if ((bitmapData.getPixel(x, y) & monochromeMask) != monochromeMask) {
                    int pixel = bodyBuffer[offset];
                    bodyBuffer[offset] = (byte) (((1 << bitIndex) | pixel) & 0xFF);
                }
            }
        }
        return bodyBuffer;
    }


    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_PRINTER;
    }

    @Override
    public PrinterStatus getStatus() {
        return this.<GetStatusResponse> execute(
                new GetStatusRequest()).getPrinterStatus();
    }

    @Override
    public void init() {
        this.execute(new InitRequest());
    }

    @Override
    public boolean isStandardModule() {
        return false;
    }

    @Override
    public void paperThrow(ThrowType arg0, int arg1) {
        this.execute(new PaperThrowRequest(arg0, arg1));
    }

    /**
     * Prints a pre-packed 1-bit buffer in bands of lineAddr rows, each request using the
     * per-request timeout arg4/arg5. Only lineStep[0] is used, as the start x. Each earlier band's
     * response is discarded, and the result returned is that of the final band.
     */
    @Override
    public PrinterResult print(PrintContext printContext, byte[] buffer,
                               int[] lineStep, int bitLength, int line, long arg4,
                               TimeUnit arg5) {
        int lineAddr = bufferBits / bytesPerRow(bitLength);
        int beginIndex = 0;
        int i = 0;

        // With 70 rows and 31 rows per band: i = 0 sends 31 rows, i = 31 sends 31, and at i = 62
        // the last 8 rows are sent and the method returns. BUSY is reached only when line is
        // negative and the loop never runs.
        while (i <= line) {
            if (i + lineAddr < line) {
                byte[] imgData = buildRowData(lineAddr, bitLength,
                        lineStep[0], buffer, beginIndex);
                executeWithTimeout(new PrintDataRequest(
                        (byte) (0x4D), PrintContext.defaultContext(), imgData), arg4, arg5);
                // Advances past the bytes just sent, assuming rows pack with no padding.
                beginIndex += lineAddr * bitLength / 8;
                i += lineAddr;
            } else {
                byte[] imgData = buildRowData(line - i, bitLength, lineStep[0],
                        buffer, beginIndex);
                PrintDataResponse resp = this
                        .<PrintDataResponse> executeWithTimeout(
                                new PrintDataRequest((byte) (0x4D),
                                        PrintContext.defaultContext(), imgData), arg4,
                                arg5);
                i += (line - i);
                return resp.getResult();
            }

        }
        return PrinterResult.BUSY;
    }

    /**
     * Text is encoded as GBK; if that charset is unavailable the failure becomes DeviceRTException
     * -105.
     */
    @Override
    public PrinterResult print(String arg0, long arg1, TimeUnit arg2) {
        byte[] imgData = null;
        try {
            imgData = arg0.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            throw new DeviceRTException(-105, e.getMessage(), e);
        }
        PrintDataResponse resp = this.<PrintDataResponse> executeWithTimeout(
                new PrintDataRequest((byte) (0x5A),
                        PrintContext.defaultContext(), imgData), arg1, arg2);
        return resp.getResult();
    }

    /**
     * Thresholds a copy of the bitmap, then sends it in bands with arg0 as the start x. With a
     * height of 70 and width 384, bands cover rows 0–30, 31–61 and 62–69, and the loop then
     * breaks. Responses are not checked; exceptions from executeWithTimeout propagate.
     */
    @Override
    public void print(int arg0, Bitmap arg1, long arg2, TimeUnit arg3) {
        Bitmap bitmap = toBinaryBitmap(arg1);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        byte[] imgData;
        int lineAddr = bufferBits / bytesPerRow(width);
        for (int y = 0; y <= height; y += lineAddr) {
            if ((y + lineAddr) < height) {
                imgData = renderBitmapRows(bitmap, y, lineAddr, width, arg0);
                executeWithTimeout(new PrintDataRequest(
                        (byte) (0x4D), PrintContext.defaultContext(), imgData), arg2, arg3);
            } else {
                imgData = renderBitmapRows(bitmap, y, height - y, width, arg0);
                executeWithTimeout(new PrintDataRequest(
                        (byte) (0x4D), PrintContext.defaultContext(), imgData), arg2, arg3);
                break;
            }
        }
    }

    @Override
    public void print(Bitmap arg0, long arg1, TimeUnit arg2) {
        // Centres the image on a 384-dot line: a 200-dot-wide image starts at x = 92. A wider
        // image starts at x = 0.
        print(Math.max(0, (384 - arg0.getWidth()) / 2), arg0, arg1, arg2);
    }

    /**
     * The only print path that forwards the caller's PrintContext; the bytes are sent unchanged.
     */
    @Override
    public PrinterResult printByScript(PrintContext printContext,
                                       byte[] arg0, long arg2, TimeUnit arg3) {
        return this.<PrintDataResponse> executeWithTimeout(
                new PrintDataRequest((byte) (0x4A), printContext, arg0),
                arg2, arg3).getResult();
    }
    /**
     * Each setter sends one command through execute and ignores the response.
     */
    @Override
    public void setDensity(int arg0) {
        this.execute(new SetDensityRequest(arg0));
    }

    @Override
    public void setFontType(LiteralType arg0, FontSettingScope arg1,
                            FontType arg2) {
        this.execute(new SetFontTypeRequest(arg0, arg1, arg2));
    }

    @Override
    public void setLineSpace(int arg0) {
        this.execute(new SetLineSpaceRequest(arg0));

    }

    @Override
    public void setWordStock(WordStockType arg0) {
        this.execute(new SetWordStockRequest(arg0));

    }

    /**
     * Works on a mutable ARGB_8888 copy, so the input bitmap is unchanged. Gray is 0.3 R + 0.59 G
     * + 0.11 B truncated to an int, and values up to 95 become black while the rest become white.
     * Pure red gives 76 and turns black; pure green gives 150 and turns white.
     */
    public Bitmap toBinaryBitmap(Bitmap bitmapData) {
        int width = bitmapData.getWidth();
        int height = bitmapData.getHeight();
        Bitmap binaryBitmap = bitmapData.copy(Bitmap.Config.ARGB_8888, true);
        float gray = 0;
        int pixel = 0;
        int alpha = 0;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                pixel = binaryBitmap.getPixel(i, j);
                gray = (int) (((float) ((pixel & 0xFF00) >> 8)) * 0.59
                        + ((float) ((pixel & 0xFF0000) >> 16)) * 0.3 +
                        ((float) (pixel & 0xFF)) * 0.11);
                gray = gray <= 95 ? 0 : 255;
                // keep the pixel's own alpha, set RGB to black or white
                alpha = (pixel & 0xFF000000) | (((int) gray) << 16) | (((int) gray) << 8)
                        | ((int) gray);
                binaryBitmap.setPixel(i, j, alpha);
            }
        }
        return binaryBitmap;
    }
}
