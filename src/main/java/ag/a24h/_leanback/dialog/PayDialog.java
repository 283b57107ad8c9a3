/*
 * Purchase offer dialog. One setter fills the title and the parameter pairs for billing/buy, and
 * Buy sends them. Afterwards the caller reads the two flags to learn how the dialog closed. A
 * billing error keeps the dialog open with the server's text in the message view.
 */
package ag.a24h._leanback.dialog;

import ag.a24h.R;
import ag.a24h.api.Api;
import ag.a24h.api.Message;
import ag.a24h.api.models.contents.Content;
import ag.a24h.api.v3.ChannelList;
import ag.a24h.common.EventsHandler;
import ag.a24h.dialog.EventDialog;
import ag.common.models.JObject;

import android.view.View;
import android.widget.TextView;

/**
 * Offers a channel or a video for sale. Buy asks the billing: a purchase closes the dialog with
 * skip false (playback is tried again), a refusal is shown; cancel or back close it as cancelled.
 */
public class PayDialog extends EventDialog {
    private boolean cancel = false;
    /**
     * Starts true, so any close other than a successful purchase reports skip.
     */
    private boolean skip = true;
    private String[] buy;
    private final TextView title;
    private final TextView message;

    public PayDialog(EventsHandler h) {
        super(h);
        setContentView(R.layout.dialog_pay);
        title = findViewById(R.id.pay_title);
        message = findViewById(R.id.pay_message);
        findViewById(R.id.pay_buy).setOnClickListener(v -> buy());
        findViewById(R.id.pay_cancel).setOnClickListener(v -> cancel());
    }

    public void setChannelList(ChannelList ch, int tariff) {
        title.setText(ch.name);
        // Name and value pairs, in the same trailing-argument form Api.get takes. Each setter
        // replaces the whole array.
        buy = new String[]{"channel", String.valueOf(ch.id), "tariff", String.valueOf(tariff)};
    }

    public void setContent(Content c) {
        title.setText(c.name);
        buy = new String[]{"content", String.valueOf(c.id)};
    }

    public void setShowContent(boolean show) {
        title.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isCancel() {
        return cancel;
    }

    public boolean getSkip() {
        return skip;
    }

    @Override
    public void cancel() {
        // The flag is set before super.cancel(), so it is already true when the cancel and dismiss
        // listeners run.
        cancel = true;
        super.cancel();
    }

    private void buy() {
        Api.get("billing/buy", JObject.class, new Api.Loader<JObject>() {
            @Override
            public void onLoad(JObject o) {
                skip = false;
                dismiss();
            }

            @Override
            public void onError(int code, Message m) {
                message.setText(m.error.message);
            }
        }, buy);
    }
}
