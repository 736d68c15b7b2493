/*
 * Carries one int position, replacing the field's zero default at construction.
 */
package com.BravoZa.tdnt.entity.event;

public class RedbagEvent {
    public int position = 0;

    public RedbagEvent(int position) {
        this.position = position;
    }
}
