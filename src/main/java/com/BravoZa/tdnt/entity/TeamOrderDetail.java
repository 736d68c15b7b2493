/*
 * Adds nothing to Entity: the class declares no fields or methods of its own.
 */
package com.BravoZa.tdnt.entity;

public class TeamOrderDetail extends Entity {
}
