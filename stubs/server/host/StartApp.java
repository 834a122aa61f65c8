/*
 * Stand-in for the Android device that hosts the app: under Robolectric it starts the backend
 * stand-in, launches the activity that the manifest names as launcher, prints what the screen shows
 * and saves a PNG of it under target/screens/. A user's taps and typing can follow, given as
 * -Dsteps="click start; type email a@b.example; click login; row courses 2; click free" (view id
 * names, on the open dialog if there is one; "click" on a toolbar taps its navigation button;
 * "row <list> <n> [<id in the row>]" taps a list's row; "back" presses the device's back key;
 * "allow" answers the screen's last permission request as a user tapping Allow); each screen that a
 * step opens, brings back or changes is printed and saved too, with any toast, dialog or field's
 * error that it shows. "back" closes an open dialog first, as a device's back key does; "type" clears
 * the field's error, as a keyboard does. A screen opened with FLAG_ACTIVITY_CLEAR_TASK closes the
 * others, and finishAffinity() closes the screens below its caller too, as on a device.
 * With -Dsteps=@<file>, steps are read from that file as lines are added to it, until a line "quit".
 * Run: mvn -q test -Dtest=StartApp [-Dsteps=...]
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartApp.AffinityShadow.class)
public class StartApp {
    int shots = 0;
    /** The app's open screens, the one on top first. */
    Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** Screens that called finishAffinity() and whose screens below are not closed yet. */
    static final List<Activity> affinityFinished = new ArrayList<>();

    /** Notes a screen's finishAffinity(), which Robolectric's own shadow applies to that screen alone. */
    @Implements(Activity.class)
    public static class AffinityShadow extends ShadowActivity {
        @Implementation
        @Override
        protected void finishAffinity() {
            affinityFinished.add(realActivity);
            super.finishAffinity();
        }
    }

    @Test
    public void start() throws Exception {
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        // a device has an id (Settings.Secure.ANDROID_ID), which login and register send
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "host-device");
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        follow();
        String steps = System.getProperty("steps", "");
        BufferedReader file = steps.startsWith("@") ? new BufferedReader(new FileReader(steps.substring(1))) : null;
        Deque<String> given = new ArrayDeque<>(Arrays.asList(file != null ? new String[0] : steps.split(";")));
        for (String step; (step = given.isEmpty() && file != null ? added(file, given) : given.poll()) != null; ) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) continue;
            if (screens.isEmpty()) throw new IllegalStateException("the app is closed");
            Activity screen = screens.peek().get();
            System.out.println("> " + step.trim());
            Dialog dialog = dialog(screen);
            // a device's back key closes the open dialog first
            if (words[0].equals("back")) {
                if (dialog != null) dialog.onBackPressed();
                else screen.onBackPressed();
            } else if (words[0].equals("allow")) allow(screen);
            else {
                View on = dialog != null ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
                View view = on.findViewById(app.getResources().getIdentifier(words[1], "id", app.getPackageName()));
                if (view == null) throw new IllegalArgumentException("no view '" + words[1] + "' on " + screen.getLocalClassName());
                if (words[0].equals("type")) {
                    // a keyboard's input clears the field's error, unless the app sets a new one
                    ((EditText) view).setError(null);
                    ((EditText) view).setText(words.length > 2 ? words[2] : "");
                } else if (words[0].equals("row")) row((ViewGroup) view, words[2].split(" "));
                else if (view instanceof Toolbar) navigation((Toolbar) view).performClick();
                else view.performClick();
            }
            settle();
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) System.out.println("   (toast: " + toast + ")");
            ShadowToast.reset();
            dropFinished();
            if (follow()) continue;
            if (screens.isEmpty()) System.out.println("== (the app is closed)");
            else if (screens.peek().get() == screen && dialog(screen) != null) printDialog(screen);
            // a tap may change only the open screen (a field's error, the next question, a tab)
            else if (screens.peek().get() != screen || !words[0].equals("type")) show(screens.peek().get());
        }
    }

    /**
     * The next step added to the steps file, waiting for it as the user writes it (after seeing the
     * screen, or the OTP that the backend prints); null at a line "quit" or after 10 idle minutes.
     */
    static String added(BufferedReader file, Deque<String> given) throws Exception {
        for (long end = System.currentTimeMillis() + 600_000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            String line = file.readLine();
            if (line == null) continue;
            if (line.trim().equals("quit")) return null;
            given.addAll(Arrays.asList(line.split(";")));
            return given.poll();
        }
        return null;
    }

    /** Opens the last screen that the app started, if any (and the one that screen starts, if any). */
    boolean follow() throws Exception {
        Intent next = null;
        // Only the last started screen that names its class opens here. A device opens every
        // screen it is asked to start, and hands intents that name no class to another app, which
        // this host drops.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) next = i;
        }
        if (next == null) return false;
        open(next);
        follow();
        return true;
    }

    /** Screens that the app finished go; the one below a finished top screen comes back to the front. */
    void dropFinished() throws InterruptedException {
        // finishAffinity() finishes the screens below the caller too
        for (Activity caller : affinityFinished) {
            boolean below = false;
            for (ActivityController<? extends Activity> screen : screens) {
                if (below) screen.get().finish();
                below |= screen.get() == caller;
            }
        }
        affinityFinished.clear();
        ActivityController<? extends Activity> top = screens.peek();
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> screen = it.next();
            if (!screen.get().isFinishing()) continue;
            if (screen == top) screen.pause().stop();
            screen.destroy();
            it.remove();
        }
        if (top != null && top.get().isFinishing() && !screens.isEmpty()) {
            screens.peek().restart().resume();
            settle();
        }
    }

    /** Answers the screen's last permission request as a user tapping Allow. */
    static void allow(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request == null) throw new IllegalArgumentException("no permission request on " + screen.getLocalClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Every requested permission is granted together. On a device the user can deny the
        // request instead.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** A toolbar's navigation button. */
    static View navigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new IllegalArgumentException("toolbar has no navigation button");
    }

    /** Taps row n of a list, or the view with the given id inside that row. */
    static void row(ViewGroup list, String[] which) {
        // n counts the list's child views. In a recycling list these are only the rows laid out on
        // screen, so n is not the adapter's position.
        View row = list.getChildAt(Integer.parseInt(which[0]));
        if (which.length > 1) row = row.findViewById(row.getResources().getIdentifier(which[1], "id", row.getContext().getPackageName()));
        row.performClick();
    }

    /** Opens a screen on top of the others, which stop behind it. */
    void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // a new task replaces the open screens
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> screen : screens) screen.get().finish();
            dropFinished();
        }
        ActivityController<? extends Activity> below = screens.peek();
        if (below != null) below.pause();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        screens.push(screen);
        if (below != null && !below.get().isFinishing()) below.stop();
        settle();
        dropFinished();
        show(screen.get());
    }

    void show(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (screenshot: " + file + ")");
        if (dialog(activity) != null) printDialog(activity);
    }

    /** The dialog open on the screen, if any. */
    static Dialog dialog(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        Context owner = dialog.getContext();
        while (owner instanceof ContextWrapper && owner != screen) owner = ((ContextWrapper) owner).getBaseContext();
        return owner == screen ? dialog : null;
    }

    static void printDialog(Activity screen) {
        System.out.println("-- dialog");
        print(dialog(screen).getWindow().getDecorView(), "");
    }

    /** Lets the screen's requests reach the backend and their answers reach the main thread. */
    static void settle() throws InterruptedException {
        // This waits a fixed three seconds of main-looper and real time. An answer that arrives
        // later is shown only after the next step, while a device shows it when it arrives.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getError() != null)) {
            String id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
            CharSequence text = ((TextView) view).getText(), error = ((TextView) view).getError();
            System.out.println(indent + id + text + (error == null ? "" : (text.length() > 0 ? " " : "") + "(error: " + error + ")"));
        }
        // a device shows the video; this one says which file it plays
        if (view instanceof VideoView && shadowOf((VideoView) view).getVideoURIString() != null) {
            System.out.println(indent + "(video: " + shadowOf((VideoView) view).getVideoURIString() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
