/*
 * Converts OnlineDevice to and from an ObjectBox integer column: PC is 0, Mobile is 1, PC_Mobile
 * is 2, and UNKNOWN is stored as -1.
 */
package com.duowan.minivideo.userinfo;

import io.objectbox.converter.PropertyConverter;

public enum OnlineDevice {
	/** PC端在线 */
	PC,
	/** 移动端在线 */
	Mobile,
	/** PC和移动端在线 */
	PC_Mobile,
	/**
	 * 其他
	 */
	UNKNOWN;

	public static class OnlineDeviceConverter implements PropertyConverter<OnlineDevice, Integer> {

		@Override
		public OnlineDevice convertToEntityProperty(Integer databaseValue) {
			if (databaseValue == null) {
				return null;
			}
			// A null column maps back to null. Every code outside 0 to 2 reads as UNKNOWN, so the
			// -1 written for UNKNOWN round-trips.
			switch (databaseValue) {
				case 0:
					return PC;
				case 1:
					return Mobile;
				case 2:
					return PC_Mobile;
				default:
					return UNKNOWN;
			}
		}

		@Override
		public Integer convertToDatabaseValue(OnlineDevice entityProperty) {
			switch (entityProperty) {
				case PC:
					return 0;
				case Mobile:
					return 1;
				case PC_Mobile:
					return 2;
				default:
					return -1;
			}
		}
	}
}
