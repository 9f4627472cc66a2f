/*
 * Event with no fields that ExpressionRecordPresenter.showError posts before each error message it
 * shows.
 */
package com.duowan.minivideo.main.camera.record.game.event;

public class ToastEvent {
    public ToastEvent(){

    }
}
