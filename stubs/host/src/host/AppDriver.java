/*
 * Stand-in for the device that runs the app: Robolectric is the Android host, and this driver does the
 * host's part only. It starts the stand-in server, points the app's environment setting at it, starts the
 * launcher activity from the manifest as a first launch, keeps the activity stack (started activities,
 * finishes, results, singleTask, a cleared task), gives a started screen its first layout frame, carries out
 * the user actions given in the system property "actions" (separated by ';'), and after each prints the toasts it
 * raised, the resumed activity, any dialog or popup on top, and the visible texts. When the app ends its
 * process to restart, it says so and stops. It creates none of the app's own classes.
 *
 * The device's parts it stands in for: the permission prompt (answered "allow"), a media store with a few
 * pictures (Gallery), the system downloader (fetches what is enqueued and reports it done), the push
 * service (push:), and notifications switched off when the property "notifications" is "off". Robolectric
 * shadows in this folder play videos (RealVideoView) and run the framework's TabHost (RealTabHost).
 *
 * Actions: tap:<view id name, text or content description, or name/n for the n-th control in it>,
 * type:<view id name>=<text, or @sms for the last SMS code the stand-in sent>, scroll:<view id name or text>,
 * push:<extras JSON>, back, wait:<ms>, screenshot:<file.png>
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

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
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
    private final Set<Long> downloaded = new HashSet<>();
    private StubServer server;
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        // Frames come at the display's pace as the clock moves, not at once, so endless animations end a step.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        server = StubServer.start(0, Paths.get(System.getProperty("seed", "stubs/server/seed.json")));
        System.out.println("stand-in server at " + server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // The device: its media store, its system downloader, and its notification setting.
        Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        shadowOf(app.getSystemService(NotificationManager.class))
                .setNotificationsEnabled(!"off".equals(System.getProperty("notifications")));
        // The environment setting, as EnvironmentConfigurationActivity saves it, then the relaunch it asks for.
        app.getSharedPreferences("spUtils", 0).edit()
                .putString("KEY_LAST_SAVED_URL", server.baseUrl() + "#" + server.publicKey()).commit();
        app.onCreate();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(new ShadowActivity.IntentForResult(launcher, -1), null);
        settle(30);
        report("start");
        // An app that ends its process (to restart) ends the run: the host says so and what the next start uses.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ProcessEnded();
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            for (String action : System.getProperty("actions", "").split(";")) {
                action = action.trim();
                if (action.isEmpty()) continue;
                try {
                    perform(action);
                } catch (RuntimeException e) {
                    Throwable cause = e;
                    while (cause != null && !(cause instanceof ProcessEnded)) cause = cause.getCause();
                    if (cause == null) throw e;
                    report(action);
                    System.out.println("(host: the app ended its process to restart; the next start uses "
                            + app.getSharedPreferences("spUtils", 0).getString("KEY_LAST_SAVED_URL", null) + ")");
                    break;
                }
                report(action);
            }
        } finally {
            System.setSecurityManager(null);
        }
        server.stop();
        gallery.shutdown();
    }

    private static class ProcessEnded extends SecurityException {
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
                if (!view.isEnabled()) {
                    System.out.println("!! '" + arg + "' is disabled: the tap does nothing");
                    return;
                }
                // A finger keeps the control pressed while its click runs.
                view.setPressed(true);
                view.performClick();
                view.setPressed(false);
                settle(30);
                // The display catches up before the next action, as it does between two taps of a finger.
                pass(200);
                break;
            }
            case "type": {
                String[] parts = arg.split("=", 2);
                View view = find(parts[0]);
                String text = parts.length > 1 ? parts[1] : "";
                if ("@sms".equals(text)) text = String.valueOf(server.lastSmsCode());
                if (view instanceof EditText) {
                    view.requestFocus();
                    ((EditText) view).setText(text);
                } else {
                    System.out.println("!! no text field '" + parts[0] + "' on screen");
                }
                settle(10);
                break;
            }
            case "scroll": {
                View view = find(arg);
                View scrollable = view == null ? null : scrollable(view);
                if (scrollable == null) {
                    System.out.println("!! nothing to scroll at '" + arg + "'");
                    return;
                }
                scrollable.scrollBy(0, scrollable.getHeight());
                settle(30);
                pass(200);
                break;
            }
            case "push": {
                // The push service delivers a notification, and the user opens it.
                app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                        .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                        .putExtra(JPushMessageReceiver.EXTRA_KIND, JPushMessageReceiver.ACTION_NOTIFICATION_OPENED)
                        .putExtra(JPushInterface.EXTRA_EXTRA, arg));
                settle(30);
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
                pass(Long.parseLong(arg));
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

    /** Lets this much time pass on the clock and in real time, the display drawing its frames meanwhile. */
    private void pass(long ms) throws InterruptedException {
        long left = ms;
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
            Thread.sleep(Math.min(100, left));
            handleStack();
            left -= 100;
        }
        settle(10);
    }

    /** The view itself if it scrolls down, else a list or pane inside it that does, else the nearest around it. */
    private View scrollable(View view) {
        View inside = firstShown(view, v -> (v == view || v instanceof ViewGroup) && v.canScrollVertically(1));
        for (View v = view; inside == null && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.canScrollVertically(1)) inside = v;
        }
        return inside;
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
            download();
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

    /** The system downloader: fetches each enqueued request to its destination and reports it done. */
    private void download() {
        ShadowDownloadManager manager = shadowOf(app.getSystemService(DownloadManager.class));
        for (long id = 0; id <= manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request == null || !downloaded.add(id)) continue;
            ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
            Uri from = shadow.getUri(), to = shadow.getDestination();
            try (InputStream in = new URL(from.toString()).openStream()) {
                Files.copy(in, Paths.get(to.getPath()), StandardCopyOption.REPLACE_EXISTING);
                shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                System.out.println("(host: downloaded " + from + " to " + to.getPath() + ")");
            } catch (Exception e) {
                shadow.setStatus(DownloadManager.STATUS_FAILED);
                System.out.println("(host: the download of " + from + " failed: " + e + ")");
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /**
     * Starts a screen as the system does: created and resumed, its window shown and laid out in its first
     * frame at once, and only then the messages that came meanwhile (such as the replies it asked for).
     */
    private static ActivityController<? extends Activity> started(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create().start()
                .postCreate(null).resume();
        Activity activity = controller.get();
        activity.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(activity, "makeVisible");
        Object root = activity.getWindow().getDecorView().getParent(); // its ViewRootImpl
        if (root != null) ReflectionHelpers.callInstanceMethod(root, "doTraversal");
        return controller.visible().topActivityResumed(true);
    }

    @SuppressWarnings("unchecked")
    private void launch(ShadowActivity.IntentForResult request, Activity caller) {
        Intent intent = request.intent;
        if (intent.getComponent() == null) {
            // The permission prompt is answered in answerPermissions; other apps are not on this host.
            if (String.valueOf(intent.getAction()).startsWith("android.settings.")) {
                System.out.println("(host: the system's settings page " + intent.getAction() + " opened)");
            } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                System.out.println("(host: no app here for " + intent + ")");
            }
            return;
        }
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                // A start that clears the task ends the task's screens first.
                while (!stack.isEmpty()) endTop();
            }
            boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            for (int i = 0; singleTask && i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == type) {
                    while (stack.size() > i + 1) endTop();
                    top().newIntent(intent).resume();
                    return;
                }
            }
            if (caller != null && !stack.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                ActivityController<? extends Activity> below = top();
                below.pause();
                stack.add(started(type, intent));
                below.stop();
            } else {
                stack.add(started(type, intent));
            }
            requests.add(request);
        } catch (Exception e) {
            System.out.println("!! cannot start " + intent + ": " + e);
        }
    }

    private void endTop() {
        top().get().finish();
        top().pause().stop().destroy();
        stack.remove(stack.size() - 1);
        requests.remove(requests.size() - 1);
    }

    /** The dialog showing over the top screen (one left behind by a finished screen is not on the display). */
    private Dialog topDialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest == null || !latest.isShowing() || stack.isEmpty()) return null;
        android.content.Context owner = latest.getContext();
        while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return owner == top().get() ? latest : null;
    }

    private View find(String key) {
        // name/n: the n-th control (a shown, clickable view) inside the named view, in layout order.
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)/(\\d+)").matcher(key);
        if (nth.matches()) {
            View within = find(nth.group(1));
            List<View> controls = new ArrayList<>();
            if (within != null) controls(within, controls);
            int n = Integer.parseInt(nth.group(2));
            return n >= 1 && n <= controls.size() ? controls.get(n - 1) : null;
        }
        List<View> roots = new ArrayList<>();
        if (topDialog() != null) roots.add(topDialog().getWindow().getDecorView());
        if (!stack.isEmpty()) roots.add(top().get().getWindow().getDecorView());
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        // One within the display first (not a pager's page beside it), else one that a scroll would bring in.
        for (boolean onDisplay : new boolean[] {true, false}) {
            Match where = v -> !onDisplay || v.getGlobalVisibleRect(new android.graphics.Rect());
            for (View root : roots) {
                View byId = id == 0 ? null : firstShown(root, v -> v.getId() == id && where.test(v));
                if (byId != null) return byId;
                View byText = firstShown(root, v -> v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText())) && where.test(v));
                if (byText != null) return byText;
                View byDescription = firstShown(root, v -> key.contentEquals(String.valueOf(v.getContentDescription())) && where.test(v));
                if (byDescription != null) return byDescription;
            }
        }
        return null;
    }

    /** The controls inside a view that show on screen (not clipped away, as a banner's other pages are). */
    private void controls(View view, List<View> out) {
        if (!(view instanceof ViewGroup)) return;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (!child.isShown() || !child.getGlobalVisibleRect(new android.graphics.Rect())) continue;
            if (child.isClickable()) out.add(child);
            controls(child, out);
        }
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
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            String text = toast.getView() != null ? String.join(" ", texts(toast.getView(), false))
                    : ReflectionHelpers.getField(shadowOf(toast), "text");
            System.out.println("toast: " + text);
        }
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
        return texts(view, true);
    }

    /** The texts under a view: those shown on screen, or all (a toast's view is not on screen). */
    private Set<String> texts(View view, boolean shownOnly) {
        Set<String> out = new LinkedHashSet<>();
        collect(view, out, shownOnly);
        return out;
    }

    private void collect(View view, Set<String> out, boolean shownOnly) {
        if (shownOnly && !view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.add(shown.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out, shownOnly);
        }
    }
}
