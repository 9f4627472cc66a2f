/*
 * Holds the shared look of both pickers with their defaults: builders write the fields and
 * PickerDialog reads them. Colours are ARGB ints, text sizes are in sp, and an outsideColor of 0
 * means the window keeps its default dim.
 */
package com.duowan.minivideo.widget.timepicker;

/**
 * Texts, colors and behaviour set through the pickers' builders.
 */
class PickerStyle {
    String titleText = "";
    String cancelText = "取消";
    String submitText = "确定";
    int titleColor = 0xff333333;
    int cancelColor = 0xff999999;
    int submitColor = 0xff333333;
    int titleBgColor = 0xffffffff;
    int bgColor = 0xffffffff;
    int centerTextColor = 0xff000000;
    int dividerColor = 0xffcccccc;
    int outsideColor = 0;
    int buttonTextSize = 17;
    int contentTextSize = 18;
    boolean cyclic = false;
    boolean outSideCancelable = true;
}
