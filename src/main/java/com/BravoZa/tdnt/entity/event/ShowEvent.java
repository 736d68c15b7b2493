/*
 * Carries one int type code, set by its only constructor.
 */
package com.BravoZa.tdnt.entity.event;

public class ShowEvent {
    public int type = 0;

    public ShowEvent(int type) {
        this.type = type;
    }

}
