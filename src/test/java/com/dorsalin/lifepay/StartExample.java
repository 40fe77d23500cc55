package com.dorsalin.lifepay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalin.lifepay.Pos.UI.Activity.LoginActivity;
import com.dorsalin.lifepay.Pos.UI.Activity.StartActivity;

import org.junit.Test;

/**
 * The start example (README): the backend stand-in runs, Robolectric creates PosApplication and
 * launches the launcher StartActivity; the example prints the consent it shows, agrees, and prints
 * the login screen that then waits for the user.
 * Run: mvn -B -o -q test -Dtest=StartExample
 */
public class StartExample extends AppTestBase {

    @Test
    public void run() throws Exception {
        StartActivity start = launch().get();
        idleUntil(() -> latestPopup() != null && latestPopup().isShowing());
        System.out.println("== " + start.getClass().getSimpleName() + " shows the privacy consent:");
        print(latestPopup().getContentView(), "   ");
        latestPopup().getContentView().findViewById(R.id.privacyAgree).performClick();
        LoginActivity login = follow(start, LoginActivity.class);
        System.out.println("== agreed; " + login.getClass().getSimpleName() + " waits for the user:");
        print(login.getWindow().getDecorView(), "   ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (shown.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
