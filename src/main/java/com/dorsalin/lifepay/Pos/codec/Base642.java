/*
 * Converts between byte arrays and standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet
 * with '=' padding. A static initializer builds the encode and decode lookup tables once, and both
 * public methods index into them. encode splits the input into three-byte (24-bit) groups, writes
 * four characters per group, and pads a final one- or two-byte remainder. decode first compacts
 * whitespace out of a char copy, then reads groups of four characters. It returns null on any
 * character outside the alphabet, on misplaced padding, or on nonzero unused bits in a padded
 * final group. A null argument yields null from either method.
 */
package com.dorsalin.lifepay.Pos.codec;

public final class Base642{

    /**
     * Maps a 6-bit value from 0 to 63 to its alphabet character.
     */
    private static final char[] encodeTable;
    /**
     * Indexed by a char below 128 and holds that character's 6-bit value, or -1 for characters
     * outside the alphabet.
     */
    private static final byte[] decodeTable;
    // ----------------------------------------------------------------------
    // Static initializer for code tables
    //----------------------------------------------------------------------
    static {
        int i, j;
        // build translate valueToChar table only once.
        decodeTable = new byte[128];
        // Every entry starts at -1, so unlisted characters are rejected by isBase64Char; this
        // includes '=' and whitespace.
        for ( i = 0; i < 128; i++ ) {
            decodeTable[i] = (byte) -1;
        }
        for ( i = 'Z'; i >= 'A'; i-- ) {
            decodeTable[i] = (byte) ( i - 'A' );
        }
        for ( i = 'z'; i >= 'a'; i-- ) {
            // Lowercase letters occupy 26–51; for example 'c' maps to 2 + 26 = 28.
            decodeTable[i] = (byte) ( i - 'a' + 26 );
        }
        for ( i = '9'; i >= '0'; i-- ) {
            // Digits occupy 52–61; for example '7' maps to 7 + 52 = 59.
            decodeTable[i] = (byte) ( i - '0' + 52 );
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        encodeTable = new char[64];
        for ( i = 0; i <= 25; i++ ) {
            encodeTable[i] = (char) ( 'A' + i );
        }
        for ( i = 26, j = 0; i <= 51; i++, j++ ) {
            encodeTable[i] = (char) ( 'a' + j );
        }
        for ( i = 52, j = 0; i <= 61; i++, j++ ) {
            encodeTable[i] = (char) ( '0' + j );
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';

    }

    //----------------------------------------------------------------------
    // Private helper Methods
    //----------------------------------------------------------------------
    // whitespace characters
    private static boolean isWhitespace( char c ) {
        return c == '\u0020' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPadding( char c ) {
        return c == '=';
    }

    private static boolean isBase64Char( char c ) {
        // The c < 128 test keeps the lookup inside the 128-entry table, so non-ASCII characters
        // count as invalid instead of throwing.
        return ( c < 128 && decodeTable[c] != -1 );
    }


    // -------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------

    // encoding method
    public static String encode( byte[] plainByteString ) {
        char[] ch;
        String out = null;

        if ( plainByteString == null )
            ; // no op
        else {
            int bitLength = plainByteString.length * 8;
            if ( bitLength == 0 )
                out = "";
            else {
                // leftOver is 0, 8 or 16 and tells how many bytes follow the full groups; for
                // example 5 bytes give 40 bits, fullGroup 1, leftOver 16 and charCount 8.
                int leftOver = bitLength % 24;
                int fullGroup = bitLength / 24;
                int charCount = fullGroup * 4;
                int i;
                if ( leftOver != 0 )
                    charCount += 4;
                ch = new char[charCount];
                int index = 0;
                for ( i = 0; i < fullGroup; i++ ) {
                    byte byte0 = plainByteString[index++];
                    byte byte1 = plainByteString[index++];
                    byte byte2 = plainByteString[index++];
                    byte byte0Low = (byte) ( byte0 & 0x3 );
                    byte byte1Low = (byte) ( byte1 & 0xF );
                    // >> on a negative byte copies the sign bit into the top, so XOR with 0xC0
                    // clears those two bits and keeps the index in 0–63; for example 0x80 gives
                    // -32 ^ 0xC0, whose low byte is 0x20 = 32.
                    byte byte20ff = ( byte0 & 0x80 ) == 0 ? (byte) ( byte0 >> 2 )
                            : (byte) ( ( byte0 >> 2 ) ^ 0xC0 );
                    // Same sign correction for the top four bits of byte1; 0xF0 clears the four
                    // bits copied in by the shift.
                    byte byte21ff = ( byte1 & 0x80 ) == 0 ? (byte) ( byte1 >> 4 )
                            : (byte) ( ( byte1 >> 4 ) ^ 0xF0 );
                    byte byte22ff = ( byte2 & 0x80 ) == 0 ? (byte) ( byte2 >> 6 )
                            : (byte) ( ( byte2 >> 6 ) ^ 0xFC );
                    ch[i * 4 + 0] = encodeTable[byte20ff];
                    // The second character joins the low two bits of byte0, moved to bits 4–5,
                    // with the high four bits of byte1.
                    ch[i * 4 + 1] = encodeTable[byte21ff | ( byte0Low << 4 )];
                    ch[i * 4 + 2] = encodeTable[byte22ff | ( byte1Low << 2 )];
                    // The mask takes the low six bits directly, so the sign of byte2 does not
                    // matter here.
                    ch[i * 4 + 3] = encodeTable[byte2 & 0x3F];
                }

                // leftOver is a multiple of 8
                if ( leftOver == 8 ) {
                    // One trailing byte gives eight bits: six fill the first character, the last
                    // two sit at the top of the second, and two '=' follow.
                    byte byte0 = plainByteString[index++];
                    byte byte0Low = (byte) ( byte0 & 0x3 );
                    byte byte20ff = ( byte0 & 0x80 ) == 0 ? (byte) ( byte0 >> 2 )
                            : (byte) ( ( byte0 >> 2 ) ^ 0xC0 );
                    ch[i * 4 + 0] = encodeTable[byte20ff];
                    ch[i * 4 + 1] = encodeTable[byte0Low << 4];
                    ch[i * 4 + 2] = '=';
                    ch[i * 4 + 3] = '=';
                }
                else if ( leftOver == 16 ) {
                    // Two trailing bytes give 16 bits, which fill three characters (the third has
                    // its low two bits zero), followed by one '='.
                    byte byte0 = plainByteString[index++];
                    byte byte1 = plainByteString[index++];
                    byte byte0Low = (byte) ( byte0 & 0x3 );
                    byte byte1Low = (byte) ( byte1 & 0xF );
                    byte byte20ff = ( byte0 & 0x80 ) == 0 ? (byte) ( byte0 >> 2 )
                            : (byte) ( ( byte0 >> 2 ) ^ 0xC0 );
                    byte byte21ff = ( byte1 & 0x80 ) == 0 ? (byte) ( byte1 >> 4 )
                            : (byte) ( ( byte1 >> 4 ) ^ 0xF0 );
                    ch[i * 4 + 0] = encodeTable[byte20ff];
                    ch[i * 4 + 1] = encodeTable[byte21ff | ( byte0Low << 4 )];
                    ch[i * 4 + 2] = encodeTable[byte1Low << 2];
                    ch[i * 4 + 3] = '=';
                }
                out = new String( ch );
            }
        }// end of null check
        // Returns null for null input and an empty string for an empty array.
        return out;
    }// end encode

    // decoding method, handles the padding of the last group
    public static byte[] decode( String source ) {
        byte[] out = null;

        if ( source == null ) {
            ;// no op
        }
        else {
            // toCharArray returns a new array, so stripWhitespace can overwrite it in place
            // without altering source.
            char[] encodedSource = source.toCharArray();
            // get rid of all the whitespace
            int encodedSourceLen = stripWhitespace( encodedSource );

            // trailing characters beyond the last full group of four are ignored
            int str4Len = encodedSourceLen / 4;
            // Fewer than four non-whitespace characters yields an empty array rather than null.
            if ( str4Len == 0 ) {
                out = new byte[0];
                return out;
            }

            // Sized for every group at three bytes; it is returned as is only when the last group
            // has no padding.
            byte[] tmp = new byte[str4Len * 3];
            int index = 0;
            int j = 0;
            // first check the leading x 4 chars without padding
            for ( int i = 0; i < str4Len - 1; i++ ) {
                char b0Char = encodedSource[index++];
                char b1Char = encodedSource[index++];
                char b2Char = encodedSource[index++];
                char b3Char = encodedSource[index++];
                // check the char value
                if ( !isBase64Char( b0Char ) || !isBase64Char( b1Char )
                        || !isBase64Char( b2Char ) || !isBase64Char( b3Char ) )
                    return null;
                // translate to value

                byte b0Value = decodeTable[b0Char];
                byte b1Value = decodeTable[b1Char];
                byte b2Value = decodeTable[b2Char];
                byte b3Value = decodeTable[b3Char];
                // Four 6-bit values pack into three bytes; for example "TWFu" gives 19, 22, 5, 46,
                // and this line and the next two produce 77, 97, 110.
                tmp[j++] = (byte) ( ( b0Value << 2 ) | ( ( b1Value >> 4 ) & 0x3 ) );
                tmp[j++] = (byte) ( ( b1Value & 0xF ) << 4 | ( ( b2Value >> 2 ) & 0xF ) );
                // The byte cast drops the bits of b2Value << 6 above the eighth, leaving only its
                // low two bits in the top of the byte.
                tmp[j++] = (byte) ( b2Value << 6 | b3Value );
            }
            // check the last four
            char b0Char = encodedSource[index++];
            char b1Char = encodedSource[index++];
            // Padding may appear only in the third and fourth positions, so the first two
            // characters of the last group must be alphabet characters.
            if ( !isBase64Char( b0Char ) || !isBase64Char( b1Char ) )
                return null;

            byte b0Value = decodeTable[b0Char];
            byte b1Value = decodeTable[b1Char];

            char b2Char = encodedSource[index++];
            char b3Char = encodedSource[index++];
            // With no padding, the last group decodes like the others and every slot of tmp is
            // filled.
            if ( isBase64Char( b2Char ) && isBase64Char( b3Char ) ) {
                byte b2Value = decodeTable[b2Char];
                byte b3Value = decodeTable[b3Char];

                tmp[j++] = (byte) ( ( b0Value << 2 ) | ( ( b1Value >> 4 ) & 0x3 ) );
                tmp[j++] = (byte) ( ( b1Value & 0xF ) << 4 | ( ( b2Value >> 2 ) & 0xF ) );
                tmp[j++] = (byte) ( b2Value << 6 | b3Value );
                out = tmp;
                return out;
            }

            // some chars are padding
            if ( isPadding( b2Char ) && isPadding( b3Char ) ) {
                // "xx==" encodes one byte in the first 8 of 12 bits, so the low four bits of the
                // second character must be zero or the input is rejected.
                int headingEmptyBits = b1Value & 0xF;
                if ( headingEmptyBits != 0 )
                    return null;

                out = new byte[( str4Len - 1 ) * 3 + 1];// 2 are padding
                // Copies the bytes from the full groups; j already equals (str4Len - 1) * 3 here,
                // so out[j] is the final slot.
                for ( int i = 0; i < ( str4Len - 1 ) * 3; i++ )
                    out[i] = tmp[i];
                out[j] = (byte) ( ( b0Value << 2 ) | ( ( b1Value >> 4 ) & 0x3 ) );
                return out;
            }
            // Any other mix, such as '=' followed by a letter or a non-alphabet third character,
            // returns null.
            if ( !isBase64Char( b2Char ) || !isPadding( b3Char ) )
                return null;

            byte b2Value = decodeTable[b2Char];
            // "xxx=" encodes two bytes in 16 of 18 bits, so the low two bits of the third
            // character must be zero.
            int headingEmptyBits = b2Value & 3;
            if ( headingEmptyBits != 0 )
                return null;

            out = new byte[( str4Len - 1 ) * 3 + 2]; // 1 way padding
            for ( int i = 0; i < ( str4Len - 1 ) * 3; i++ )
                out[i] = tmp[i];
            out[j++] = (byte) ( ( b0Value << 2 ) | ( ( b1Value >> 4 ) & 0x3 ) );
            out[j++] = (byte) ( ( b1Value & 0xF ) << 4 | ( ( b2Value >> 2 ) & 0xF ) );

        }// end of from null check
        // Reached with null only when source was null; every decoded path returns earlier.
        return out;
    } // end decode

    // only allocate one buffer, this method skips all whitespaces in place
    // and returns the remaining length
    private static int stripWhitespace( char[] ch ) {
        // Only space, CR, LF and tab are removed; other characters are kept and judged later by
        // decode. Slots past the returned length keep stale characters and are never read.
        int validLen = 0;
        if ( ch != null ) {
            for ( char c : ch ) {
                if ( isWhitespace( c ) )
                    ;
                else
                    ch[validLen++] = c;
            }
        }
        return validLen;
    }// end stripWhitespace

}// ~Base642
