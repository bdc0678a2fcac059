package com.welrivan.mall.widget.sort;

import java.nio.charset.Charset;

/**
 * Turns Chinese text into pinyin initials for the address book's letter index, e.g. "张三" gives
 * "zs" and "Tom张" gives "Tomz". The level-1 hanzi of GB2312 (0xB0A1–0xD7F9) are ordered by
 * pinyin, so a character's initial is found from where its GB2312 code falls among the first codes
 * of each initial. Other characters, level-2 hanzi included, pass through unchanged.
 */
public class CharacterParser {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /** The GB2312 code of the first character of each initial below, then the end of level 1. */
    private static final int[] STARTS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    /**
     * Paired by index with STARTS: STARTS[i] is the first code of INITIALS[i], and the extra last
     * entry of STARTS ends level 1. There is no i, u or v, as no pinyin syllable begins with them.
     */
    private static final char[] INITIALS = "abcdefghjklmnopqrstwxyz".toCharArray();

    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** The pinyin initial of every level-1 hanzi in {@code text}; other characters as they are. */
    public String getSelling(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only the CJK range 0x4E00–0x9FA5 is looked up; letters, digits and everything else
            // are appended as they are.
            char initial = c >= 0x4E00 && c <= 0x9FA5 ? initialOf(c) : 0;
            sb.append(initial != 0 ? initial : c);
        }
        return sb.toString();
    }

    /** The initial of one hanzi, or 0 when it is not a level-1 GB2312 character. */
    private char initialOf(char c) {
        byte[] b = String.valueOf(c).getBytes(GB2312);
        // A character GB2312 cannot map does not come out as two bytes, so it is kept as it is.
        if (b.length != 2) {
            return 0;
        }
        // Bytes are signed, hence the masks. Bytes B0 A1 give 0xB0A1, the first code, so the
        // initial is 'a'.
        int code = ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
        // Codes below 0xB0A1, or from 0xD7FA on (level 2), are not looked up.
        if (code < STARTS[0] || code >= STARTS[STARTS.length - 1]) {
            return 0;
        }
        // Searching from the top, the first start not above the code gives the initial. For
        // example, any code from 0xC8F6 to 0xCBF9 gives 's'.
        for (int i = INITIALS.length - 1; i >= 0; i--) {
            if (code >= STARTS[i]) {
                return INITIALS[i];
            }
        }
        return 0;
    }
}
