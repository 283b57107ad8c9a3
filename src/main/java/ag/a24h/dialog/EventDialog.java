/*
 * Dialog that joins its handler's frames while shown, so it gets callMain events and key offers
 * like a fragment. Events arrive wrapped in a "mainEvent" Intent for onEvent, and action sends
 * either back through the handler or to GlobalVar's actions.
 */
package ag.a24h.dialog;

import ag.a24h.common.EventsFrame;
import ag.a24h.common.EventsHandler;
import ag.common.models.JObject;
import ag.common.tools.GlobalVar;

import android.app.Dialog;
import android.content.Intent;

/** A dialog that is a frame of its EventsHandler while shown. */
public class EventDialog extends Dialog implements EventsFrame {
    private static int nDialog = 0;
    private final EventsHandler handler;
    /**
     * A static counter gives each instance its own name (dialog_1, dialog_2 and so on), so two
     * open dialogs never replace each other.
     */
    private final String frame = "dialog_" + (++nDialog);

    public EventDialog(EventsHandler handler) {
        super(handler.getActivity());
        this.handler = handler;
    }

    public EventsHandler getActivity() {
        return handler;
    }

    @Override
    public void show() {
        handler.addFrame(frame, this);
        super.show();
    }

    @Override
    public void dismiss() {
        handler.deleteFrame(frame);
        super.dismiss();
    }

    @Override
    public void call(String key, long id, JObject value) {
        final Intent intent = new Intent("mainEvent");
        if (value != null)
            intent.putExtra("obj", value);
        onEvent(key, id, intent);
    }

    protected void onEvent(String key, long id, Intent intent) {
    }

    public void action(String key, long id) {
        handler.callMain(key, id, null);
    }

    /**
     * Unlike action(key, id), this overload skips the handler and runs the global action.
     */
    protected void action(String key, long id, JObject value) {
        GlobalVar.GlobalVars().runAction(key, id, value);
    }

    @Override
    public boolean focus() {
        return false;
    }
}
