package com.duowan.minivideo.main.events;

/**
 * 表情类型列表请求失败。
 */
public class ExpressionTypeErrorEventArgs {
}
