/*
 * Empty class with no fields or methods.
 */
package com.duowan.minivideo.userinfo;

public class UserInfoPlaceholder {
}
