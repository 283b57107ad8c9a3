/*
 * PIN setup dialog. Digit keys fill an eight-digit buffer shown as asterisks in eight cells: the
 * first four are the new PIN and the last four its repeat. Next checks that the halves match and
 * saves the first four through Users.saveParentalCode. The saved flag is set only by a successful
 * save. It decides in the dismiss listener whether the callback gets success or cancel, so every
 * way of closing reports exactly one.
 */
package ag.a24h._leanback.dialog;

import ag.a24h.R;
import ag.a24h._leanback.dialog.callback.ParentControlCallback;
import ag.a24h.api.Api;
import ag.a24h.api.Message;
import ag.a24h.api.Users;
import ag.a24h.common.EventsHandler;
import ag.a24h.databinding.DialogV3PasswordBinding;
import ag.a24h.dialog.EventDialog;
import ag.common.tools.GlobalVar;
import ag.common.tools.WinTools;
import ag.counters.Metrics;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * New parental PIN typed twice with the digit keys (first row, then the second), saved on the
 * server.
 */
public class PasswordDialog extends EventDialog {

    private DialogV3PasswordBinding binding;
    private TextView[] cells;
    /**
     * Holds at most eight digits: indexes 0-3 are the new PIN and 4-7 the repeat.
     */
    private final StringBuilder code = new StringBuilder();
    private boolean saved = false;

    public PasswordDialog(EventsHandler handler, ParentControlCallback callback) {
        super(handler);
        setOnDismissListener(d -> {
            if (saved) callback.success();
            else callback.cancel();
        });
    }

    public static void changePinCode(ParentControlCallback callback) {
        new PasswordDialog(WinTools.getActivity(), callback).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogV3PasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Metrics.pageIndex("change_pin");
        cells = new TextView[]{binding.value1, binding.value2, binding.value3, binding.value4,
                binding.value21, binding.value22, binding.value23, binding.value24};
        binding.btnNext.setOnClickListener(v -> next());
        binding.btnExit.setOnClickListener(v -> dismiss());
        render();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int k = event.getKeyCode();
        // Keys are ignored while the loader frame is visible, so the code cannot change during a
        // save request.
        if (event.getAction() == KeyEvent.ACTION_DOWN && binding.loaderFrame.getVisibility() != View.VISIBLE) {
            if (k >= KeyEvent.KEYCODE_0 && k <= KeyEvent.KEYCODE_9 && code.length() < 8) {
                // Example: KEYCODE_5 minus KEYCODE_0 gives 5, appended as the digit 5. Once eight
                // digits are in, further digits fall through to the default handling.
                code.append(k - KeyEvent.KEYCODE_0);
                render();
                return true;
            }
            if (k == KeyEvent.KEYCODE_DEL && code.length() > 0) {
                code.setLength(code.length() - 1);
                render();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void render() {
        for (int i = 0; i < cells.length; i++)
            cells[i].setText(i < code.length() ? "*" : "");
        // The prompt switches to the repeat text from the fifth digit on. At exactly eight digits
        // the Next button takes focus.
        binding.process.setText(code.length() < 4 ? R.string.pin_new : R.string.pin_repeat);
        if (code.length() == 8) binding.btnNext.requestFocus();
    }

    private void next() {
        // Example: 12341234 saves 1234. Either 12341243 or fewer than eight digits clears
        // everything, and the user starts again from the first PIN.
        if (code.length() < 8 || !code.substring(0, 4).equals(code.substring(4))) {
            code.setLength(0);
            render();
            binding.process.setText(R.string.pin_mismatch);
            return;
        }
        binding.loaderFrame.setVisibility(View.VISIBLE);
        Users.saveParentalCode(code.substring(0, 4), new Api.Loader<Users.User>() {
            @Override
            public void onLoad(Users.User user) {
                saved = true;
                binding.loaderFrame.setVisibility(View.GONE);
                binding.inputPhone.setVisibility(View.GONE);
                binding.success.setVisibility(View.VISIBLE);
                // The success view stays for one second; then the dialog closes and the listener
                // reports success.
                new Handler().postDelayed(() -> dismiss(), 1000);
            }

            @Override
            public void onError(int status, Message message) {
                binding.loaderFrame.setVisibility(View.GONE);
                GlobalVar.GlobalVars().error(message, 2);
            }
        });
    }
}
