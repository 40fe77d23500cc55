/*
 * Collects characters and strings into a growable char array and turns the used part into a
 * String. Both append methods and ensureCapacity call grow only when the free slots are fewer than
 * needed, so appends usually reuse the array. The field size counts the used slots and is the
 * point where the next append writes.
 */
package com.megvii.meglive_sdk.volley.buffer;

import java.io.Serializable;

public final class CharBuffer implements Serializable
{
    private char[] chars;
    public int size;

    public CharBuffer() {
        ArgumentChecks.checkValue(64, "Buffer capacity");
        this.chars = new char[64];
    }

    private void grow(final int i) {
        // The new length is the larger of double the current length and the required size. For
        // example, a full 64-slot array that needs 65 grows to 128. Only the first size chars are
        // copied.
        final char[] tmp = new char[Math.max(this.chars.length << 1, i)];
        System.arraycopy(this.chars, 0, tmp, 0, this.size);
        this.chars = tmp;
    }

    public final void append(final char c) {
        final int newSize = this.size + 1;
        if (newSize > this.chars.length) {
            this.grow(newSize);
        }
        this.chars[this.size] = c;
        this.size = newSize;
    }


    public final void ensureCapacity(final int n) {
        // A zero or negative n is ignored. The array grows only when fewer than n slots are free
        // past size.
        if (n > 0 && n > this.chars.length - this.size) {
            this.grow(this.size + n);
        }
    }

    public final void append(final String s) {
        String empty = s;
        if (s == null) {
            // A null string is appended as the four characters "null", matching what string
            // concatenation does.
            empty = "null";
        }
        final int length = empty.length();
        final int newSize = this.size + length;
        if (newSize > this.chars.length) {
            this.grow(newSize);
        }
        empty.getChars(0, length, this.chars, this.size);
        this.size = newSize;
    }

    @Override
    public final String toString() {
        return new String(this.chars, 0, this.size);
    }
}
