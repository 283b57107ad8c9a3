/*
 * Callback that a playback start reports its outcome to, once per request.
 */
package ag.a24h.api.models.system;

import ag.a24h.api.models.system.property.StartType;

/** Receives how a playback start was decided. */
public interface Start {
    void result(StartType t);
}
