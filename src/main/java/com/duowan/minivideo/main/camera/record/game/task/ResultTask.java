package com.duowan.minivideo.main.camera.record.game.task;

/**
 * 带结果类型的任务基类。
 */
public abstract class ResultTask<Result> {
}
