/*
 * Marker interface for views a Presenter can attach; it declares no methods.
 */
package com.duowan.basesdk.mvp.view;

public interface View2 {
}
