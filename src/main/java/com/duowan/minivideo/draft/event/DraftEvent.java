/*
 * Mutable event whose fields are filled in after construction. ACTION_INSERT equals ACTION_ADD and
 * MODULE_DRAFT equals TYPE_DRAFT, so code cannot tell those pairs apart; ids holds the affected
 * draft ids.
 */
package com.duowan.minivideo.draft.event;

/**
 * 草稿变化的事件：哪些草稿（ids）、做了什么（action）、属于哪一类（type）。
 */
public class DraftEvent {
    public static final int ACTION_ADD = 1;
    public static final int ACTION_INSERT = ACTION_ADD;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_UPDATE = 3;

    /**
     * 草稿箱里的草稿
     */
    public static final int TYPE_DRAFT = 1;
    public static final int MODULE_DRAFT = TYPE_DRAFT;
    /**
     * 编辑页保存为草稿
     */
    public static final int TYPE_SAVE = 2;

    public static final int FROM_EDIT = 1;

    public long[] ids;
    public int action;
    public int type;
    public int from;
}
