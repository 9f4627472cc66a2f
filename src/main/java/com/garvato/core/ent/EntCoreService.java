/*
 * Declares no members of its own; it re-exposes EntServiceApi as a separate service type that
 * EntCoreImpl implements.
 */
package com.garvato.core.ent;

public interface EntCoreService extends EntServiceApi {
}
