/*
 * Holds one boolean that stays public and changeable after construction.
 */
package com.duowan.baseapi.event;

/**
 * 标记
 */
public class Flag {

	public boolean enabled;

	public Flag(boolean enabled) {
		this.enabled = enabled;
	}
}
