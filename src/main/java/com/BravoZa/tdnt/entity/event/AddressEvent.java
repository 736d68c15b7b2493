/*
 * Carries one Address in a public field set by the constructor.
 */
package com.BravoZa.tdnt.entity.event;

import com.BravoZa.tdnt.entity.Address;

public class AddressEvent {
    public Address address;

    public AddressEvent( Address address) {
        this.address = address;
    }
}
