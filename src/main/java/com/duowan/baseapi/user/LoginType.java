/*
 * Ways an account can sign in; None marks a reset account.
 */
package com.duowan.baseapi.user;

public enum LoginType {
    None,

    YY,
    Passport,
    Email,
    Phone,

    Credit,

    ThirParty,
}
