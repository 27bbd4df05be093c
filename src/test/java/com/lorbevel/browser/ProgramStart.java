/*
 * Robolectric test used as a launcher. It starts the first-time-users activity as the launcher
 * intent would, then follows each activity the current screen starts, printing every screen
 * reached. If start.url is set, that URL goes to the browser activity through newIntent when the
 * browser is already current, or by building a new browser activity otherwise. Last, it prints the
 * URL the first visible WebView last loaded.
 */
package com.lorbevel.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FirstTimeUsersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program with Robolectric as its host (see README, "Starting the program"): the
 * application from the manifest, then the launcher activity and each screen it starts; with
 * -Dstart.url the URL is delivered as a VIEW intent, as Android does for an opened link. Prints
 * each screen reached with its visible texts, and the URL the current tab loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() {
        ActivityController<? extends Activity> controller = launch(Robolectric.buildActivity(FirstTimeUsersActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        // Five hops at most, so screens that keep starting each other cannot loop forever. The
        // loop ends early when no intent was started or when the intent has no explicit component.
        for (int hops = 0; hops < 5; hops++) {
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            controller = launch(Robolectric.buildActivity(classOf(next), next));
        }
        String url = System.getProperty("start.url");
        if (url != null && !url.isEmpty()) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.setClass(controller.get(), BrowserMainActivity.class);
            // When the browser is already current, the view intent reaches it through newIntent;
            // otherwise a fresh browser activity is built from the intent.
            if (controller.get() instanceof BrowserMainActivity) {
                controller.newIntent(view);
                ShadowLooper.idleMainLooper();
                // launch prints on its own, so only this branch has to print here.
                print(controller.get());
            } else {
                controller = launch(Robolectric.buildActivity(BrowserMainActivity.class, view));
            }
        }
        Activity screen = controller.get();
        WebView page = findWebView(screen.getWindow().getDecorView());
        // Prints "(none)" when the decor view holds no visible WebView.
        System.out.println("Current tab URL: " + (page == null ? "(none)" : shadowOf(page).getLastLoadedUrl()));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * setup moves the activity from create through to visible. Idling the main looper then runs
     * its posted work before the screen's texts are read.
     */
    private static ActivityController<? extends Activity> launch(ActivityController<? extends Activity> controller) {
        controller.setup();
        ShadowLooper.idleMainLooper();
        print(controller.get());
        return controller;
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    /**
     * Walks the view tree depth first, so texts come out in tree order. A view that is not VISIBLE
     * is skipped together with all its children, and empty texts are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Returns the first visible WebView in depth-first order, or null. Unlike collectTexts, it
     * still searches below hidden parents, so a visible WebView inside a hidden layout is found.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView && view.getVisibility() == View.VISIBLE) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
