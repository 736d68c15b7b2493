/*
 * Show, hide and visibility contract, plus an int type setter.
 */
package com.BravoZa.tdnt.widget.pickerview.city;

public interface CanShow {
    void show();

    void hide();

    boolean isShow();

    void setType(int type);
}
