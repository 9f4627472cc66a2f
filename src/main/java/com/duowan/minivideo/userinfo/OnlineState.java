/*
 * Persists OnlineState through ObjectBox as an integer. Offline through Online take codes 0 to 5
 * in declaration order, and UNKNOWN is written as -1.
 */
package com.duowan.minivideo.userinfo;

import io.objectbox.converter.PropertyConverter;

public enum OnlineState {
	/** 离线、不在线 */
	Offline,
	/** 隐身 */
	Invisible,

	Left,

	InGame,

	Busy,

	Online,

	UNKNOWN;

	public static class OnlineStateConverter implements PropertyConverter<OnlineState, Integer> {

		@Override
		public OnlineState convertToEntityProperty(Integer databaseValue) {
			if (databaseValue == null) {
				return null;
			}
			// Null stays null. Codes outside 0 to 5, such as -1 or 6, come back as UNKNOWN.
			switch (databaseValue) {
				case 0:
					return Offline;
				case 1:
					return Invisible;
				case 2:
					return Left;
				case 3:
					return InGame;
				case 4:
					return Busy;
				case 5:
					return Online;
				default:
					return UNKNOWN;
			}
		}

		@Override
		public Integer convertToDatabaseValue(OnlineState entityProperty) {
			// A null state makes this switch throw NullPointerException, so callers must pass a
			// value.
			switch (entityProperty) {
				case Offline:
					return 0;
				case Invisible:
					return 1;
				case Left:
					return 2;
				case InGame:
					return 3;
				case Busy:
					return 4;
				case Online:
					return 5;
				default:
					return -1;
			}
		}
	}
}
