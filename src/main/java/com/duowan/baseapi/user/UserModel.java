/*
 * Declares UserModel with no fields or methods.
 */
package com.duowan.baseapi.user;

public class UserModel {

}
