/*
 * Carries a network type code and derives a connected flag from it.
 */
package com.BravoZa.tdnt.entity.event;

public class NetworkEvent {

    public int networkType;
    public boolean isConnected = true;

    public NetworkEvent(int networkType) {
        this.networkType = networkType;
        // Only -1 clears the flag; 0 or any other code stays connected.
        if (networkType == -1) {
            isConnected = false;
        }
    }
}
