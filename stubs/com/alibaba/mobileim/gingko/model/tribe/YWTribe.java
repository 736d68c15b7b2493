// Stand-in for OpenIM's YWTribe (a group chat; the stand-in creates none).
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {
    private final long tribeId;

    public YWTribe(long tribeId) {
        this.tribeId = tribeId;
    }

    public long getTribeId() {
        return tribeId;
    }
}
