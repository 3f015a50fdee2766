/*
 * Scans text for the patterns in EL and reports each match through OnParseListener with its type
 * index and its captured groups. The constructor joins the EL entries with | into one pattern.
 * parse then finds the matches in order, and getTagType maps each matched text back to the EL
 * index it fully matches.
 */
package com.js671.weishopcopy.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopParser {
    public static final String TAG = "PostParser";

    public static final String[] EL = { "ZWD_CFG.SKUS=(\\{.*?\\});" };

    public static interface OnParseListener {
        /**
         * @Description 每解析到一个匹配的标签时调用
         */
        void onParse(int type, List<String> values);
    }

    public static final int TYPE_SKU = 0;

    private Pattern pattern;
    private Matcher matcher;

    public ShopParser() {
        String regex = "";
        for (int i = 0; i < EL.length; i++) {
            if (i != 0) {
                regex += "|";
            }
            regex += EL[i];
        }
        pattern = Pattern.compile(regex);
    }

    /**
     * @Description 针对指定标签返回类型 -1 : 不匹配任何标签 0~i : 标签类型，参考EL中的枚举
     */
    public static int getTagType(String tag) {
        for (int i = 0; i < EL.length; i++) {
            if (tag.matches(EL[i])) {
                return i;
            }
        }
        return -1;
    }

    public void parse(String source, OnParseListener listener) {
        matcher = pattern.matcher(source);
        while (matcher.find()) {
            String tagGroup = matcher.group();
            int type = getTagType(tagGroup);
            List<String> values = new ArrayList<String>();

            // Groups that took no part in the match are null and are skipped. For example, for
            // ZWD_CFG.SKUS={a:{b}}; the values hold just {a:{b}}, because the lazy match stops at
            // the first }; it reaches.
            for (int i = 1; i <= matcher.groupCount(); i++) {
                if (!TextUtils.isEmpty(matcher.group(i))) {
                    values.add(matcher.group(i));
                }
            }
            listener.onParse(type, values);
        }
    }
}
