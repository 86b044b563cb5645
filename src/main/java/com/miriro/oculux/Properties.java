/*
 * Maps each achievement enum constant to the identifier string that PlatformManager passes to the
 * games client when reporting steps. The switch needs a non-null name, since a null enum throws
 * NullPointerException, and any constant without a case reaches the default branch.
 */
package com.miriro.oculux;

import com.miriro.oculux.utils.services.PlatformServices;

public class Properties {

    static String achievementIdentifierResolver(PlatformServices.AchievementName achievementName) {
        switch (achievementName) {
            case INTRODUCTION:
                return "YOUR_ACHIEVEMENT_ID_INTRODUCTION";
            case APPRENTICE:
                return "YOUR_ACHIEVEMENT_ID_APPRENTICE";
            case PACK_1:
                return "YOUR_ACHIEVEMENT_ID_PACK_1";
            case PACK_2:
                return "YOUR_ACHIEVEMENT_ID_PACK_2";
            case PACK_1_MASTERY:
                return "YOUR_ACHIEVEMENT_ID_PACK_1_MASTERY";
            case PACK_2_MASTERY:
                return "YOUR_ACHIEVEMENT_ID_PACK_2_MASTERY";
            default:
                return "";
        }
    }

}
