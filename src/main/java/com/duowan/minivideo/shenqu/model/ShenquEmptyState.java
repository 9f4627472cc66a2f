/*
 * Carries no fields at all; only its type conveys anything to whoever receives an instance.
 */
package com.duowan.minivideo.shenqu.model;

public class ShenquEmptyState {
}
