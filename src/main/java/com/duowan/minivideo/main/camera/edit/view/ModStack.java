/*
 * A Stack with every Stack operation, plus markMod, which saves size() as an edit's starting
 * depth.
 */
package com.duowan.minivideo.main.camera.edit.view;

import java.util.Stack;

/**
 * 记录已应用特效的栈；markMod 记下进入编辑时栈的位置。
 */
public class ModStack<T> extends Stack<T> {

    private int markedSize;

    /**
     * 记下当前位置，作为本次编辑的起点
     */
    public void markMod() {
        markedSize = size();
    }
}
