package com.dortefen.mobile.imlib.util;

import com.dortefen.customview.sticky.CharacterParser;

import java.util.ArrayList;

/**
 * Splits text into tokens, one a character: a Chinese character carries its pinyin as target,
 * any other character itself.
 */
public class HanziToPinyin {

    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        for (int i = 0; i < input.length(); i++) {
            String source = input.substring(i, i + 1);
            String target = CharacterParser.getInstance().getSelling(source);
            tokens.add(new Token(target.equals(source) ? Token.LATIN : Token.PINYIN, source, target));
        }
        return tokens;
    }

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;

        /** LATIN or PINYIN. */
        public int type;
        /** The character as given. */
        public String source;
        /** Its pinyin, or the character itself. */
        public String g;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.g = target;
        }
    }
}
