/* Stand-in for the Android-PickerView library (not served by any registry): the dismiss callback. */
package com.bigkoo.pickerview.listener;

/** 选择框关闭时的回调，o 是关闭的选择框。 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
