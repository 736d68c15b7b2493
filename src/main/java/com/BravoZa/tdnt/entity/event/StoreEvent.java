/*
 * Carries one Store reference in a public field set at construction.
 */
package com.BravoZa.tdnt.entity.event;

import com.BravoZa.tdnt.entity.Store;

public class StoreEvent {
    public Store store;

    public StoreEvent(Store store) {
        this.store = store;
    }
}
