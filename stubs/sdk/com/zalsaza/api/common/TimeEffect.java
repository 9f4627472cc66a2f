// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.common): one time effect (slow motion, repeat, reverse) of an edit; MediaProcessConfig only keeps a list of them.
package com.zalsaza.api.common;

public class TimeEffect {
}
