/*
 * Carries one path string in a public field set by the constructor.
 */
package com.BravoZa.tdnt.entity.event;

public class AvatarEvent {
    public String path;

    public AvatarEvent( String path) {
        this.path = path;
    }
}
