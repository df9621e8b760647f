/*
 * Maps the six default tag ids to icon sets and colors. getTagIcons picks one of four parallel
 * icon arrays from the device language and OemUtil.isSupportedModel. getTagColor gives one of five
 * tag colors or a gray default. Position i in every array belongs to tag id i.
 */
package com.garritra.autoanswer;

import android.content.Context;
import android.graphics.Color;

import com.garritra.autoanswer.util.LocaleUtil;
import com.garritra.autoanswer.util.OemUtil;

import java.util.List;

public class TagResources {
    /**
     * Public, mutable and null at start; TagResources itself neither reads nor writes it.
     */
    public static List tags = null;

    /**
     * Indexed by tag id; entry 0 is never read, because getTagColor returns gray for id 0.
     */
    private static int[] colorIds = new int[]{
            R.color.tag_user_recording,
            R.color.tag_meeting,
            R.color.tag_working,
            R.color.tag_studying,
            R.color.tag_driving,
            R.color.tag_exercise
    };

    /**
     * Korean icons; this set and writingIconsKr differ only in the first entry, the icon for tag
     * 0.
     */
    private static int[] recordingIconsKr = new int[]{
            R.drawable.tag_recording_kr,
            R.drawable.tag_conference_kr,
            R.drawable.tag_working_kr,
            R.drawable.tag_studying_kr,
            R.drawable.tag_driving_kr,
            R.drawable.tag_exercise_kr
    };
    private static int[] writingIconsKr = new int[]{
            R.drawable.tag_writing_kr,
            R.drawable.tag_conference_kr,
            R.drawable.tag_working_kr,
            R.drawable.tag_studying_kr,
            R.drawable.tag_driving_kr,
            R.drawable.tag_exercise_kr
    };

    /**
     * English icons, paired with writingIconsEn in the same way as the Korean sets.
     */
    private static int[] recordingIconsEn = new int[]{
            R.drawable.tag_recording_en,
            R.drawable.tag_conference_en,
            R.drawable.tag_working_en,
            R.drawable.tag_studying_en,
            R.drawable.tag_driving_en,
            R.drawable.tag_exercise_en
    };

    private static int[] writingIconsEn = new int[]{
            R.drawable.tag_writing_en,
            R.drawable.tag_conference_en,
            R.drawable.tag_working_en,
            R.drawable.tag_studying_en,
            R.drawable.tag_driving_en,
            R.drawable.tag_exercise_en
    };

    /**
     * Korean locale and supported model give recordingIconsKr; Korean locale and unsupported model
     * give writingIconsKr. Any other locale uses the English pair by the same rule. Each call runs
     * isSupportedModel again.
     */
    public static int[] getTagIcons(Context context) {

        if (LocaleUtil.isKorean(context)) {
            return (!OemUtil.isSupportedModel(context)) ? writingIconsKr : recordingIconsKr;
        } else {
            return (!OemUtil.isSupportedModel(context)) ? writingIconsEn : recordingIconsEn;
        }
    }

    /**
     * Ids 1 to 5 map to colorIds[id], e.g. 3 gives tag_studying. Id 0, NO_TAG_ID (-1) and anything
     * above 5 give #aaaaaa. A failed resource lookup also falls back to the gray.
     */
    public static int getTagColor(Context context, long id) {
        int defaultColor = Color.parseColor("#aaaaaa");
        if (id != ConstantsAutoAnswer.TAG_ID_MEETING && id != ConstantsAutoAnswer.TAG_ID_WORKING && id != ConstantsAutoAnswer.TAG_ID_STUDYING && id != ConstantsAutoAnswer.TAG_ID_DRIVING && id != ConstantsAutoAnswer.TAG_ID_EXERCISE) {
            return defaultColor;
        }
        try {
            return context.getResources().getColor(colorIds[(int) id]);
        } catch (Exception e) {
            return defaultColor;
        }
    }

}
