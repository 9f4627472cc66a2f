/*
 * Gives access to the EditPrivate settings an editor currently holds.
 */
package com.duowan.minivideo.main.camera.edit.draft;

import com.duowan.minivideo.opt.EditPrivate;

public interface EditPrivateHolder {
    EditPrivate getEditPrivate();
}
