/*
 * Carries one int integral value in a public field set at construction.
 */
package com.BravoZa.tdnt.entity.event;

public class IntegralEvent {

    public int integral;

    public IntegralEvent(int integral) {
        this.integral = integral;
    }
}
