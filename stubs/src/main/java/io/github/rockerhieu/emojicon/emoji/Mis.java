// Stand-in for the emoji set "Mis" of the app's fork of the emojicon library (the served
// io.github.rockerhieu:emojicon:1.4.1 has no such set). Written from its callers: DATA is the
// emoji list the sticker panel shows, and recent emoji are stored as indexes into it.
package io.github.rockerhieu.emojicon.emoji;

public final class Mis {

    /**
     * The face emoji U+1F600 to U+1F637, in code point order; an index names the same emoji
     * across runs.
     */
    public static final Emojicon[] DATA = new Emojicon[0x38];

    static {
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = Emojicon.fromCodePoint(0x1F600 + i);
        }
    }

    private Mis() {
    }
}
