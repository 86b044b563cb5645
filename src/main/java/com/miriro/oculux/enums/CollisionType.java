/*
 * Names two ways of detecting a collision: by edge or by center.
 */
package com.miriro.oculux.enums;

public enum CollisionType {

	EDGE,
	CENTER;

}
