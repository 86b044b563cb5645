/*
 * Analytics logging contract and the string keys it uses. Each enum constant keeps its wire name
 * in a public value field, and callers pass that string as an event or parameter name. Level start
 * and level completion have their own methods. Other events go through one call that takes an
 * event name and a single string parameter.
 */
package com.miriro.oculux.utils.services;

import com.miriro.oculux.components.PlayerLevelState;

public interface FirebaseServices {
    enum AnalyticsParams {
        GENERIC_VALUE("generic_value")
        ;

        public String value;

        AnalyticsParams(String value) {
            this.value = value;
        }
    }

    /**
     * Each value is the constant's name in lowercase with any _EVENT suffix dropped, so
     * GDPR_POPUP_EVENT maps to gdpr_popup and STATE maps to state.
     */
    enum AnalyticsEvents {
        PERSONAL_BEST_MOVE_COUNT("personal_best_move_count"),
        PERSONAL_BEST_TIME_TO_COMPLETE("personal_best_time_to_complete"),
        IS_SOLUTION_UNLOCKED("is_solution_unlocked"),
        STATE("state"),
        IS_PLAYER_SOLUTION_BETTER("is_player_solution_better"),
        PLAYER_SOLUTION("player_solution"),
        GDPR_POPUP_EVENT("gdpr_popup"),
        UNDO_POPUP_EVENT("undo_popup"),
        SOLUTION_POPUP_EVENT("solution_popup"),
        RATE_ME_POPUP_EVENT("rate_me_popup"),
        REMOVE_ADS_POPUP_EVENT("remove_ads_popup"),
        MY_BANNER_EVENT("my_banner"),
        ADVERTISE_POPUP_EVENT("advertise_popup"),
        ;

        public String value;

        AnalyticsEvents(String value) {
            this.value = value;
        }
    }

    /**
     * Keys for values carried in notification data, stored as plain strings like the analytics
     * enums.
     */
    enum NotificationDataKeys {
        SHOW_MY_ADVERTISE_POPUP("show_my_advertise_popup")
        ;

        public String value;

        NotificationDataKeys(String value) {
            this.value = value;
        }
    }

    /**
     * Takes the level as one query string rather than as separate fields.
     */
    void logLevelStart(String levelQueryString);

    /**
     * Takes the best move count as a String, next to the level state and the solution-unlock flag.
     */
    void logLevelComplete(PlayerLevelState state, boolean isSolutionUnlocked, String personalBestMoves);

    void logSingleStringParamEvent(String eventName, String paramValue);
}
