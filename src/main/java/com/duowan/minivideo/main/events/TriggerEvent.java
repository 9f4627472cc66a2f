/*
 * Empty event type that carries no data; only its type distinguishes it.
 */
package com.duowan.minivideo.main.events;

public final class TriggerEvent {
}
