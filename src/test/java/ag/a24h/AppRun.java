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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not part of the suite): starts the launcher activity, logs in with
 * -Dlogin/-Dpassword against -Dapi.url, prints the home screen's texts and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends TestBase {
    @Test
    public void run() throws Exception {
        if (System.getProperty("api.url") != null)
            GlobalVar.GlobalVars().setPrefStr("api_url", System.getProperty("api.url"));
        Activity login = Robolectric.buildActivity(TvLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login)).setText(System.getProperty("login", LOGIN));
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", PASSWORD));
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = {null};
        idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        View root = home.getWindow().getDecorView();
        VerticalGrid channels = (VerticalGrid) home.getSupportFragmentManager().findFragmentById(R.id.channels);
        idleUntil(() -> channels.getAdapter().size() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Home screen of " + System.getProperty("login", LOGIN) + ":");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
