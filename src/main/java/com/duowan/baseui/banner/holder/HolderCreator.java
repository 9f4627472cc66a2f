package com.duowan.baseui.banner.holder;

/**
 * ClassName: HolderCreator
 * Description: 实例化ViewHolder
 */

public interface HolderCreator<Holder> {

    Holder create();
}
