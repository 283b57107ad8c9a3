/*
 * Drives the real screens under Robolectric. An optional api.url property overrides the stored
 * server address, then the login activity is built and signIn tries the credentials. On success,
 * the intent that login started builds the home activity. The test waits until the channels grid
 * has items, plus one more simulated second, then prints the visible texts and draws the screen to
 * a PNG. print walks the view tree depth first, so texts appear in layout order.
 */
package ag.a24h;

import static org.robolectric.Shadows.shadowOf;

import ag.a24h._leanback.activities.HomeActivity;
import ag.a24h.iformula.TvLoginActivity;
import ag.a24h.widgets.VerticalGrid;
import ag.common.tools.GlobalVar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not part of the suite): starts the launcher activity, logs in with
 * -Dlogin/-Dpassword against -Dapi.url, prints the home screen's texts and writes target/home.png;
 * a refused login prints the login screen's texts instead and writes target/login.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends TestBase {
    @Test
    public void run() throws Exception {
        if (System.getProperty("api.url") != null)
            GlobalVar.GlobalVars().setPrefStr("api_url", System.getProperty("api.url"));
        Activity login = Robolectric.buildActivity(TvLoginActivity.class).setup().get();
        Intent next = signIn(login, System.getProperty("login", LOGIN), System.getProperty("password", PASSWORD));
        if (next == null) {
            System.out.println("Login screen of " + System.getProperty("login", LOGIN) + ":");
            print(login.getWindow().getDecorView());
            screenshot(login.getWindow().getDecorView(), "target/login.png");
            return;
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        View root = home.getWindow().getDecorView();
        VerticalGrid channels = (VerticalGrid) home.getSupportFragmentManager().findFragmentById(R.id.channels);
        // Waits for the first channel list answer, up to idleUntil's 10 s limit.
        idleUntil(() -> channels.getAdapter().size() > 0);
        // One more simulated second lets delayed posts run before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Home screen of " + System.getProperty("login", LOGIN) + ":");
        print(root);
        screenshot(root, "target/home.png");
    }

    private static void screenshot(View root, String file) throws Exception {
        // Uses the decor view's laid-out size; createBitmap throws when the width or height is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v) {
        // Prints only shown, non-empty TextViews. EditTexts are TextViews, so typed fields appear
        // too.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            TextView text = (TextView) v;
            CharSequence shown = text.getText();
            // Password fields print in their masked form rather than as the typed text.
            if (text.getTransformationMethod() instanceof PasswordTransformationMethod)
                shown = text.getTransformationMethod().getTransformation(shown, text);
            System.out.println("  " + shown);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
