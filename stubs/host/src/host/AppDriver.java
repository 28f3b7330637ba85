/*
 * Stand-in for the device that runs the app: Robolectric is the Android host, and this driver does the
 * host's part only. It starts the stand-in server, points the app's environment setting at it, starts the
 * launcher activity from the manifest as a first launch, keeps the activity stack (started activities,
 * finishes, results, singleTask), carries out the user actions given in the system property "actions"
 * (separated by ';'), and after each prints the resumed activity, any dialog or popup on top, and the
 * visible texts. It creates none of the app's own classes.
 *
 * Actions: tap:<view id name or text>, type:<view id name>=<text>, back, wait:<ms>, screenshot:<file.png>
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDriver {
    private static final long STEP_MS = 50;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    private Application app;
    private final Set<ShadowActivity.PermissionsRequest> answered = new HashSet<>();

    @Test
    public void run() throws Exception {
        // Frames come at the display's pace as the clock moves, not at once, so endless animations end a step.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        StubServer server = StubServer.start(0, Paths.get(System.getProperty("seed", "stubs/server/seed.json")));
        System.out.println("stand-in server at " + server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // The environment setting, as EnvironmentConfigurationActivity saves it, then the relaunch it asks for.
        app.getSharedPreferences("spUtils", 0).edit()
                .putString("KEY_LAST_SAVED_URL", server.baseUrl() + "#" + server.publicKey()).commit();
        app.onCreate();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(new ShadowActivity.IntentForResult(launcher, -1), null);
        settle(30);
        report("start");
        for (String action : System.getProperty("actions", "").split(";")) {
            action = action.trim();
            if (action.isEmpty()) continue;
            perform(action);
            report(action);
        }
        server.stop();
    }

    private void perform(String action) throws Exception {
        int colon = action.indexOf(':');
        String verb = colon < 0 ? action : action.substring(0, colon);
        String arg = colon < 0 ? "" : action.substring(colon + 1);
        switch (verb) {
            case "tap": {
                View view = find(arg);
                if (view == null) {
                    System.out.println("!! no view '" + arg + "' on screen");
                    return;
                }
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                settle(30);
                break;
            }
            case "type": {
                String[] parts = arg.split("=", 2);
                View view = find(parts[0]);
                if (view instanceof EditText) {
                    view.requestFocus();
                    ((EditText) view).setText(parts.length > 1 ? parts[1] : "");
                } else {
                    System.out.println("!! no text field '" + parts[0] + "' on screen");
                }
                settle(10);
                break;
            }
            case "back": {
                Dialog dialog = topDialog();
                if (dialog != null) dialog.onBackPressed();
                else if (!stack.isEmpty()) top().get().onBackPressed();
                settle(30);
                break;
            }
            case "wait": {
                long left = Long.parseLong(arg);
                while (left > 0) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
                    Thread.sleep(Math.min(100, left));
                    handleStack();
                    left -= 100;
                }
                settle(10);
                break;
            }
            case "screenshot": {
                if (stack.isEmpty()) {
                    System.out.println("!! no activity to take a picture of");
                    return;
                }
                View root = topDialog() != null ? topDialog().getWindow().getDecorView() : top().get().getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(arg)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + arg);
                break;
            }
            default:
                System.out.println("!! unknown action " + action);
        }
    }

    /** Runs the main looper and the activity stack for the given number of short real-time steps. */
    private void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            handleStack();
            Thread.sleep(STEP_MS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Starts what the app asked to start and removes what it finished, as the system would. */
    private void handleStack() {
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity.IntentForResult next = stack.isEmpty() ? null
                    : shadowOf(top().get()).getNextStartedActivityForResult();
            Intent plain = next == null ? shadowOf(app).getNextStartedActivity() : null;
            // A start from an activity is listed for it and for the app alike: it is launched once.
            if (next != null && next.intent.filterEquals(shadowOf(app).peekNextStartedActivity())) shadowOf(app).getNextStartedActivity();
            if (next != null || plain != null) {
                Activity caller = stack.isEmpty() ? null : top().get();
                launch(next != null ? next : new ShadowActivity.IntentForResult(plain, -1), caller);
                changed = true;
            }
            if (!stack.isEmpty()) answerPermissions(top().get());
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    if (!c.get().isDestroyed()) c.pause().stop().destroy();
                    stack.remove(i);
                    ShadowActivity.IntentForResult request = requests.remove(i);
                    if (wasTop && !stack.isEmpty()) {
                        Activity below = top().get();
                        if (request.requestCode >= 0) {
                            shadowOf(below).receiveResult(request.intent, shadowOf(c.get()).getResultCode(),
                                    shadowOf(c.get()).getResultIntent());
                        }
                        top().restart().resume();
                    }
                    changed = true;
                }
            }
        }
    }

    /** The system's permission prompt, answered "allow" as the user would to go on. */
    private void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || answered.contains(request)) return;
        answered.add(request);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        System.out.println("(host: allowed " + String.join(", ", request.requestedPermissions) + ")");
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @SuppressWarnings("unchecked")
    private void launch(ShadowActivity.IntentForResult request, Activity caller) {
        Intent intent = request.intent;
        if (intent.getComponent() == null) {
            // The permission prompt is answered in answerPermissions; other apps are not on this host.
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                System.out.println("(host: no app here for " + intent + ")");
            }
            return;
        }
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            for (int i = 0; singleTask && i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == type) {
                    while (stack.size() > i + 1) {
                        top().get().finish();
                        top().pause().stop().destroy();
                        stack.remove(stack.size() - 1);
                        requests.remove(requests.size() - 1);
                    }
                    top().newIntent(intent).resume();
                    return;
                }
            }
            if (caller != null && !stack.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                ActivityController<? extends Activity> below = top();
                below.pause();
                stack.add(Robolectric.buildActivity(type, intent).setup());
                below.stop();
            } else {
                stack.add(Robolectric.buildActivity(type, intent).setup());
            }
            requests.add(request);
        } catch (Exception e) {
            System.out.println("!! cannot start " + intent + ": " + e);
        }
    }

    private Dialog topDialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() ? latest : null;
    }

    private View find(String key) {
        List<View> roots = new ArrayList<>();
        if (topDialog() != null) roots.add(topDialog().getWindow().getDecorView());
        if (!stack.isEmpty()) roots.add(top().get().getWindow().getDecorView());
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        for (View root : roots) {
            View byId = id == 0 ? null : firstShown(root, v -> v.getId() == id);
            if (byId != null) return byId;
            View byText = firstShown(root, v -> v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText())));
            if (byText != null) return byText;
        }
        return null;
    }

    private interface Match {
        boolean test(View view);
    }

    /** The last match in drawing order, so a popup laid over the screen wins over the views below it. */
    private View firstShown(View view, Match match) {
        if (!view.isShown()) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = firstShown(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return match.test(view) ? view : null;
    }

    private void report(String after) {
        System.out.println("== after " + after);
        System.out.println("activity: " + (stack.isEmpty() ? "(none)" : top().get().getClass().getName()));
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("dialog: " + dialog.getClass().getName() + " " + texts(dialog.getWindow().getDecorView()));
        }
        if (!stack.isEmpty()) {
            System.out.println("texts: " + texts(top().get().getWindow().getDecorView()));
        }
    }

    private Set<String> texts(View view) {
        Set<String> out = new LinkedHashSet<>();
        collect(view, out);
        return out;
    }

    private void collect(View view, Set<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.add(shown.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
