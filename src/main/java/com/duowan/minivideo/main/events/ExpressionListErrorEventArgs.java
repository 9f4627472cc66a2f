package com.duowan.minivideo.main.events;

/**
 * 表情列表请求失败；作为 ExpressionTypeErrorEventArgs 分发。
 */
public class ExpressionListErrorEventArgs extends ExpressionTypeErrorEventArgs {
}
