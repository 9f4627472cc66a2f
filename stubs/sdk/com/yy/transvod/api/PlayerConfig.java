// Stand-in for the closed transvod player SDK (com.yy.transvod.api): engine options; the stand-in engine has none to set.
package com.yy.transvod.api;

public class PlayerConfig {
}
