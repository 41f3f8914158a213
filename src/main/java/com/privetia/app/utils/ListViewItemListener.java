/*
 * Single-method Java interface, so Kotlin callers can pass a lambda.
 */
package com.privetia.app.utils;

/**
 * 列表控件点击回调：action 为动作编号，position 为条目位置
 */
public interface ListViewItemListener {
    void doPassActionListener(Object view, int action, int position, Object data);
}
