package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android device that hosts the app: under Robolectric it starts the backend
 * stand-in, launches the activity that the manifest names as launcher, prints what the screen shows
 * and saves a PNG of it under target/screens/. A user's taps and typing can follow, given as
 * -Dsteps="click start; type email a@b.example; click login; row courses 2; click free" (view id
 * names, on the open dialog if there is one; "row <list> <n> [<id in the row>]" taps a list's row);
 * each screen that a step opens is printed and saved too, with any toast or dialog that it shows.
 * Run: mvn -q test -Dtest=StartApp [-Dsteps=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    int shots = 0;

    @Test
    public void start() throws Exception {
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        // a device has an id (Settings.Secure.ANDROID_ID), which login and register send
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "host-device");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = follow(open(launch));
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) continue;
            Dialog dialog = ShadowDialog.getLatestDialog();
            View on = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
            View view = on.findViewById(app.getResources().getIdentifier(words[1], "id", app.getPackageName()));
            if (view == null) throw new IllegalArgumentException("no view '" + words[1] + "' on " + screen.getLocalClassName());
            System.out.println("> " + step.trim());
            if (words[0].equals("type")) ((EditText) view).setText(words.length > 2 ? words[2] : "");
            else if (words[0].equals("row")) row((ViewGroup) view, words[2].split(" "));
            else view.performClick();
            settle();
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) System.out.println("   (toast: " + toast + ")");
            ShadowToast.reset();
            Activity before = screen;
            screen = follow(screen);
            if (screen == before && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                System.out.println("-- dialog");
                print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "");
            }
        }
    }

    /** Opens the last screen that the app started, if any (and the one that screen starts, if any). */
    Activity follow(Activity screen) throws Exception {
        Intent next = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) next = i;
        }
        return next == null ? screen : follow(open(next));
    }

    /** Taps row n of a list, or the view with the given id inside that row. */
    static void row(ViewGroup list, String[] which) {
        View row = list.getChildAt(Integer.parseInt(which[0]));
        if (which.length > 1) row = row.findViewById(row.getResources().getIdentifier(which[1], "id", row.getContext().getPackageName()));
        row.performClick();
    }

    Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        System.out.println("== " + type.getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++shots) + "-" + type.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (screenshot: " + file + ")");
        return activity;
    }

    /** Lets the screen's requests reach the backend and their answers reach the main thread. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
            System.out.println(indent + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
