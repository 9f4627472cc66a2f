/*
 * Wraps one login state in a mutable public field.
 */
package com.duowan.baseapi.user;

public class LoginStateHolder {
    public LoginStateType state;

    public LoginStateHolder(LoginStateType state) {
        this.state = state;
    }
}
