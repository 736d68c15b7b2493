/*
 * Carries a list of YWMessage objects; the reference is stored, not copied.
 */
package com.BravoZa.tdnt.entity.event;

import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

public class OpenImEvent {
    public List<YWMessage> list;

    public OpenImEvent(List<YWMessage> list) {
        this.list = list;
    }
}
