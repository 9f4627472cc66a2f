/*
 * Declares an empty final class with no fields or methods.
 */
package com.duowan.minivideo.main.personal.sketch.placeholder;

public final class PlaceholderTwo {
}
