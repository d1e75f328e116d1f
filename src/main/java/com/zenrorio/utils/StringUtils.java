/*
 * Checks strings for emptiness, for mobile numbers and for all-Hanzi text with precompiled
 * patterns. It also rewrites each run of Hanzi as uppercase pinyin without tones through the
 * JPinyin library, leaving every other character as it is.
 */
package com.zenrorio.utils;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    // 手机号:1开头,第二位3-9,共11位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    // 全部为汉字
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
    // 连续的汉字,按词转拼音
    private static final Pattern HANZI = Pattern.compile("[\\u4e00-\\u9fa5]+");

    /**
     * Only null or a zero length counts as empty, so a string of spaces is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 是否为手机号
     */
    public static boolean isPhoneNumber(String str) {
        // matches() needs the whole string to fit, so "13812345678" passes while "12812345678"
        // fails on its second digit. A null str throws NullPointerException from matcher.
        return PHONE.matcher(str).matches();
    }

    /**
     * 地名是否全部为汉字
     */
    public static boolean checkNameChese(String str) {
        // The empty string fails because the pattern needs at least one character.
        return CHINESE.matcher(str).matches();
    }

    /**
     * 汉字转拼音(大写,无声调,多音字按所在词的读音),其他字符不变
     */
    public static String getPinYin(String str) {
        Matcher m = HANZI.matcher(str);
        // appendReplacement copies the non-Hanzi text between runs into sb, and appendTail copies
        // the rest, so digits and letters come through unchanged.
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String pinyin = m.group();
            try {
                pinyin = PinyinHelper.convertToPinyinString(pinyin, "", PinyinFormat.WITHOUT_TONE).toUpperCase(Locale.ROOT);
            } catch (PinyinException e) {
                // On failure pinyin still holds the original run, so that run is written back as
                // Hanzi.
                e.printStackTrace();
            }
            // quoteReplacement stops any $ or \ in the replacement from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(pinyin));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
