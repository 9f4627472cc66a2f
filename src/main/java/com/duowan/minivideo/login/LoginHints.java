/*
 * Maps a login-hint type code to a hint string read from the login module's string resources
 * through the given Context.
 */
package com.duowan.minivideo.login;

import android.content.Context;

import com.duowan.login.R;

public class LoginHints {

    /**
     * Codes 0 through 18 each select one resource; any other value, negative or above 18, returns
     * lghint_default instead of failing. Example: type 5 yields lghint_comment_input, type 19
     * yields lghint_default. context must be non-null, since every branch calls getResources on
     * it.
     */
    static String getHintText(int type, Context context) {
        String hint;
        // Every case ends in break, so each call reads exactly one resource; a new code needs its
        // own case here, otherwise it gets the default hint.
        switch (type) {
            case 0:
                hint = context.getResources().getString(R.string.lghint_self_main);
                break;
            case 1:
                hint = context.getResources().getString(R.string.lghint_main_attention);
                break;
            case 2:
                hint = context.getResources().getString(R.string.lghint_player_attention);
                break;
            case 3:
                hint = context.getResources().getString(R.string.lghint_player_like);
                break;
            case 4:
                hint = context.getResources().getString(R.string.lghint_player_dc);
                break;
            case 5:
                hint = context.getResources().getString(R.string.lghint_comment_input);
                break;
            case 6:
                hint = context.getResources().getString(R.string.lghint_comment_alta);
                break;
            case 7:
                hint = context.getResources().getString(R.string.lghint_comment_item);
                break;
            case 8:
                hint = context.getResources().getString(R.string.lghint_music_select);
                break;
            case 9:
                hint = context.getResources().getString(R.string.lghint_music_store);
                break;
            case 10:
                hint = context.getResources().getString(R.string.lghint_music_selfstore);
                break;
            case 11:
                hint = context.getResources().getString(R.string.lghint_offstate_attention);
                break;
            case 12:
                hint = context.getResources().getString(R.string.lghint_edit_publish);
                break;
            case 13:
                hint = context.getResources().getString(R.string.lghint_edit_save_draft);
                break;
            case 14:
                hint = context.getResources().getString(R.string.lghint_edit_tag);
                break;
            case 15:
                hint = context.getResources().getString(R.string.lghint_edit_alta);
                break;
            case 16:
                hint = context.getResources().getString(R.string.lghint_message_entry);
                break;
            case 17:
                hint = context.getResources().getString(R.string.lghint_topic_attention);
                break;
            case 18:
                hint = context.getResources().getString(R.string.lghint_dload_publish);
                break;
            // Because default covers every other value, hint is assigned on all paths and can be
            // returned directly.
            default:
                hint = context.getResources().getString(R.string.lghint_default);
        }
        return hint;
    }
}
