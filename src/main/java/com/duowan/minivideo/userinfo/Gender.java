/*
 * Stores Gender in ObjectBox as an integer through the nested PropertyConverter: Male is written
 * as 1, Female as 2 and Unknown as -1.
 */
package com.duowan.minivideo.userinfo;

import io.objectbox.converter.PropertyConverter;

public enum Gender {
    Female,

    Male,

    Unknown;

    public static class GenderConverter implements PropertyConverter<Gender, Integer> {

        @Override
        public Gender convertToEntityProperty(Integer databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            // A null column stays null. Any other code outside 1 and 2, including the -1 written
            // for Unknown, reads back as Unknown. The codes are fixed here and do not follow
            // declaration order, where Female comes first.
            switch (databaseValue) {
                case 1:
                    return Male;
                case 2:
                    return Female;
                default:
                    return Unknown;
            }
        }

        @Override
        public Integer convertToDatabaseValue(Gender entityProperty) {
            // A null Gender cannot be passed, since switching on null throws NullPointerException.
            switch (entityProperty) {
                case Male:
                    return 1;
                case Female:
                    return 2;
                default:
                    return -1;
            }
        }
    }
}
