/*
 * Field-less marker event; its type alone is the signal subscribers react to.
 */
package com.duowan.minivideo.event;

public final class RecommendListDataChangeEvent {
}
