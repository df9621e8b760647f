/*
 * Reports whether the app's current resource configuration uses Korean by comparing the locale's
 * language code with "ko"; a missing locale or an empty language counts as not Korean.
 */
package com.garritra.autoanswer.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtil {

    public static final String LANG_KOREAN = "ko";
    public static final String LANG_ENGLISH = "en";

    @SuppressWarnings("unused")
    private static final String TAG = LocaleUtil.class.getSimpleName();

    public static boolean isKorean(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = null;
        if (locale != null) {
            language = locale.getLanguage();
        }
        if (!TextUtils.isEmpty(language) && LANG_KOREAN.equals(language)) {
            return true;
        }

        return false;
    }

}
