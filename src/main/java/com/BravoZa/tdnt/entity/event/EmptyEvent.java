/*
 * Has no fields or methods, so an instance carries only its class.
 */
package com.BravoZa.tdnt.entity.event;

public class EmptyEvent {
}
