/*
 * Carries no data; a receiver can tell it apart only by its type.
 */
package com.duowan.minivideo.smallvideov2.model;

public class EmptyEvent {
}
