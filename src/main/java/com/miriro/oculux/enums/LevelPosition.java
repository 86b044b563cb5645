/*
 * Three positions relative to a level: outside, inside, or none.
 */
package com.miriro.oculux.enums;

public enum LevelPosition {

	OUTSIDE,
	INSIDE,
	NONE;

}
