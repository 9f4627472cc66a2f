/*
 * Plain holder for one row of OptionsDialog: its text, an optional click callback that runs before
 * the dialog dismisses, and a highlight flag that picks the row's text color.
 */
package com.duowan.baseui.dialog;

import java.io.Serializable;

public class Option implements Serializable {
    public String title;
    public OptionListener listener;
    public boolean isHighLight;

    public Option(String title, OptionListener listener) {
        this.title = title;
        this.listener = listener;
    }

    public Option(String title, OptionListener listener, boolean isHighLight) {
        this.title = title;
        this.listener = listener;
        this.isHighLight = isHighLight;
    }

    public interface OptionListener {
        void onClick();
    }
}
