/*
 * Carries an isLogout flag, which the no-argument constructor leaves false.
 */
package com.BravoZa.tdnt.entity.event;

public class LoginEvent {
    public boolean isLogout = false;

    public LoginEvent() {
    }

    public LoginEvent(boolean isLogout) {
        this.isLogout = isLogout;
    }
}
