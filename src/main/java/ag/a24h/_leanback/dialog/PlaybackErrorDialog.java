/*
 * Playback error dialog: retry only dismisses and leaves cancel false, while cancel() sets the
 * flag before closing. The owner reads isCancel() afterwards to decide whether playback goes on.
 */
package ag.a24h._leanback.dialog;

import ag.a24h.R;
import ag.a24h.api.models.system.Name;
import ag.a24h.common.EventsHandler;
import ag.a24h.dialog.EventDialog;

import android.widget.TextView;

/**
 * Tells that playback failed: retry closes it (the player keeps retrying), cancel leaves playback.
 */
public class PlaybackErrorDialog extends EventDialog {
    /**
     * Stays false when the dialog is closed by retry or by a plain dismiss.
     */
    private boolean cancel = false;

    public PlaybackErrorDialog(EventsHandler h) {
        super(h);
        setContentView(R.layout.dialog_playback_error);
        findViewById(R.id.error_retry).setOnClickListener(v -> dismiss());
        findViewById(R.id.error_cancel).setOnClickListener(v -> cancel());
    }

    public void setMessage(Name name) {
        ((TextView) findViewById(R.id.error_message)).setText(name.getName());
    }

    public boolean isCancel() {
        return cancel;
    }

    @Override
    public void cancel() {
        cancel = true;
        super.cancel();
    }
}
