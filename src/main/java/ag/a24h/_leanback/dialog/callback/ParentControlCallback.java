/*
 * Two-way result of a PIN prompt or a PIN change: success or cancel.
 */
package ag.a24h._leanback.dialog.callback;

public interface ParentControlCallback {
    void success();
    void cancel();
}
