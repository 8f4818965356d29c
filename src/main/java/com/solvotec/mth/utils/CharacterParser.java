/*
 * Turns each Chinese character of a text into its pinyin and copies every other character
 * unchanged, through one pinyin4j output format shared by all callers. The private constructor
 * fixes that format once (lower case, no tone numbers, ü written as v), and getInstance always
 * hands out the same instance, so every caller gets identical spellings.
 */
package com.solvotec.mth.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in pinyin, for sorting names by letter.
 */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * @return the text with each Chinese character replaced by its (first) pinyin in lower case;
     *         other characters stay as they are
     */
    public String getSelling(String text) {
        StringBuilder sb = new StringBuilder();
        // This walks UTF-16 chars, so each half of a surrogate pair is looked up alone and, having
        // no pinyin, is copied as it is.
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            // pinyin4j returns null for a char that is not Chinese; a character with several
            // readings yields several strings, and only the first is kept.
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
