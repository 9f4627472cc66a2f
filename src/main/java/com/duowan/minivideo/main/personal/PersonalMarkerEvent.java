/*
 * Fieldless event; FavoriteVideoBinder routes each posted instance to onRefreshEvent.
 */
package com.duowan.minivideo.main.personal;

public class PersonalMarkerEvent {

}
