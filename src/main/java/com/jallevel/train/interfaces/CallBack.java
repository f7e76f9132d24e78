/*
 * One-method interface taking a single string, so a lambda can implement it.
 */
package com.jallevel.train.interfaces;

public interface CallBack {
    void onYesClicked(String edText);
}
