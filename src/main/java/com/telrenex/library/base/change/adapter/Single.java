/*
 * Items give a tag string that setSelectStr matches against its key.
 */
package com.telrenex.library.base.change.adapter;

public interface Single {
    String tag();  //必须设置唯一标识
}
