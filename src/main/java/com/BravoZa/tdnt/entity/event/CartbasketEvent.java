/*
 * Holds one int type; the only constructor overwrites its default zero.
 */
package com.BravoZa.tdnt.entity.event;

public class CartbasketEvent {
    public int type = 0;

    public CartbasketEvent(int type) {
        this.type = type;
    }
}
