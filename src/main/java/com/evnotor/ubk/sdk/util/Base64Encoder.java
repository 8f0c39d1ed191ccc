/*
 * Encodes bytes as standard Base64 text over the A-Z, a-z, 0-9, + and / alphabet, padding with '='
 * to a multiple of four characters. The static block fills the lookup tables once at class load,
 * and encodeBytes delegates to encodeRange over the whole array.
 */
package com.evnotor.ubk.sdk.util;

public class Base64Encoder {
    
    private static final byte[] decodeTable = new byte[128];
    
    private final static char[] encodeTable = new char[64];
    
    static {
        int i;
        for (i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        
        int x = 0;
        for (i = 'A'; i <= 'Z'; ++i) {
            encodeTable[x++] = (char) i;
        }
        for (i = 'a'; i <= 'z'; ++i) {
            encodeTable[x++] = (char) i;
        }
        for (i = '0'; i <= '9'; ++i) {
            encodeTable[x++] = (char) i;
        }
        
        encodeTable[x++] = '+';
        encodeTable[x++] = '/';
        
        
        for (i = 0; i < encodeTable.length; i++) {
            decodeTable[encodeTable[i]] = (byte) i;
        }
    }
    
    
    /**
     * Encodes the given byte[] into a char[]
     */
    public static char[] encodeBytes(byte[] raw) {
        return encodeRange(raw, 0, raw.length);
    }
    
    
    /**
     * Encodes a byte[] range into a char[]
     */
    public static char[] encodeRange(byte[] raw, int off, int length) {
        
        // output length without padding
        final int oDataLen = (length * 4 + 2) / 3;
        // Output length rounds up to whole four-character groups, e.g. length 1 gives 4 chars with
        // oDataLen 2, so the last two become '='.
        final char[] enc = new char[(length + 2) / 3 * 4];
        final int end = off + length;
        
        int ix = off;
        int ox = 0;
        while (ix < end) {
            
            int b0 = (raw[ix++]) & 0xff;
            // Missing trailing bytes count as 0 so the last group can still be split into four
            // 6-bit values.
            int b1 = (ix < end) ? (raw[ix++] & 0xff) : 0;
            int b2 = (ix < end) ? (raw[ix++] & 0xff) : 0;
            
            int c0 = b0 >>> 2;
            int c1 = ((b0 & 3) << 4) | (b1 >>> 4);
            int c2 = ((b1 & 0xf) << 2) | (b2 >>> 6);
            int c3 = b2 & 0x3f;
            
            enc[ox++] = encodeTable[c0];
            enc[ox++] = encodeTable[c1];
            // The slot index is taken before ox++ runs and the comparison uses the old ox; e.g.
            // encoding the single byte 'M' yields "TQ==".
            enc[ox] = (ox++ < oDataLen) ? encodeTable[c2] : '=';
            enc[ox] = (ox++ < oDataLen) ? encodeTable[c3] : '=';
        }
        
        return enc;
    }
    
}
