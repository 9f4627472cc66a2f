/*
 * Read-only pairing of an account token with its third-party login type, exposed only through
 * getters.
 */
package com.garvato.core.ent.event;

import com.duowan.baseapi.user.ThirdType;

public final class AccountInfo2 {
  private Token token;
  private ThirdType thirdType;

  public static class Token {

  }

  public Token getToken() {
    return token;
  }

  public ThirdType getThirdType() {
    return thirdType;
  }
}
