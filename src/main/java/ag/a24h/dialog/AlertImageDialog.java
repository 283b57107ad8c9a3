/*
 * One-message dialog that, when shown, fills its text from the set Message and colours its mark by
 * the state flag.
 */
package ag.a24h.dialog;

import ag.a24h.R;
import ag.a24h.api.Message;
import ag.a24h.common.EventsHandler;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

/** A message with a red (error) or green (success) mark; a click or back closes it. */
public class AlertImageDialog extends EventDialog {
    private Message message;
    private boolean error;

    public AlertImageDialog(EventsHandler handler) {
        super(handler);
    }

    /**
     * Must be set before show, since onStart reads message.error.message.
     */
    public void setMessage(Message message) {
        this.message = message;
    }

    public void setState(boolean error) {
        this.error = error;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert_image);
        findViewById(R.id.alert_text).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onStart() {
        // Text and colour are set on every start, so values changed before a later show appear
        // then.
        super.onStart();
        ((TextView) findViewById(R.id.alert_text)).setText(message.error.message);
        findViewById(R.id.alert_mark).setBackgroundColor(error ? Color.RED : Color.GREEN);
    }
}
