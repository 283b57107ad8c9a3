/*
 * PIN dialog opened through run, which builds and shows it in one step. OK passes the typed text
 * to submit, and Result decides whether the dialog closes. The overridden dismiss reports onHide
 * once per real close, whether the close came from an accepted code or from anywhere else.
 */
package ag.a24h.dialog;

import ag.a24h.R;
import ag.a24h.common.EventsActivity;
import ag.a24h.common.EventsHandler;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

/** PIN entry: OK hands the code to Result; onHide runs on every dismiss. */
public class NumbersDialog extends EventDialog {
    private final String title;
    private final Result result;
    private EditText value;

    public interface Result {
        boolean onSubmit(String code);

        void onHide();
    }

    private NumbersDialog(EventsHandler handler, String title, Result result) {
        super(handler);
        this.title = title;
        this.result = result;
    }

    public static NumbersDialog run(EventsActivity activity, String title, Result result) {
        NumbersDialog dialog = new NumbersDialog(activity, title, result);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_numbers);
        ((TextView) findViewById(R.id.numbers_title)).setText(title);
        value = findViewById(R.id.numbers_value);
        findViewById(R.id.numbers_ok).setOnClickListener(v -> submit(value.getText().toString()));
    }

    /** An accepted code closes the dialog, a rejected one clears the field. */
    public void submit(String code) {
        // value exists only after onCreate, so submit needs the dialog to have been shown first.
        if (result.onSubmit(code))
            dismiss();
        else
            value.setText("");
    }

    @Override
    public void dismiss() {
        // Read before super.dismiss, so a second dismiss on a closed dialog skips onHide and it
        // fires once per close.
        boolean shown = isShowing();
        super.dismiss();
        if (shown)
            result.onHide();
    }
}
