/*
 * Pairs an int type code with a message string, both stored unchanged.
 */
package com.BravoZa.tdnt.entity.event;

public class ExceptionEvent {
    public int type;
    public String msg;

    public ExceptionEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
