/*
 * Holds no data; its explicit constructor does nothing beyond creating the instance.
 */
package com.BravoZa.tdnt.entity.event;

public class OrderEvent {

    public OrderEvent() {
    }
}
