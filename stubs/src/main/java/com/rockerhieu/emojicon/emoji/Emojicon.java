/** Stand-in for Emojicon's emoji.Emojicon (com.rockerhieu.emojicon, an aar not usable here): one
 *  emoji character. */
package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

public class Emojicon implements Serializable {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    /** The emoji from one Unicode code point. */
    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    /** The emoji's text, to insert into an EditText. */
    public String getEmoji() {
        return emoji;
    }
}
