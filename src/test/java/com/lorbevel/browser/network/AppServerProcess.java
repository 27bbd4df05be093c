package com.lorbevel.browser.network;

import android.content.Context;
import android.os.Looper;

import app.cache.DatabaseHelper;
import app.cache.SettingsStore;
import com.lorbevel.browser.controller.HomeDataController;
import com.lorbevel.browser.controller.NotificationController;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the replacement server (stubs/server/AppServer.java) as a subprocess on a free
 * port, points the app's quickAccessUrl setting at it and resets the singletons that hold the
 * first Context or the base URL.
 */
public class AppServerProcess {
    private final Process process;
    public final int port;

    private AppServerProcess(Process process, int port) {
        this.process = process;
        this.port = port;
    }

    /** Starts the server on data dataDir (null = stubs/server/data) with its state in stateFile. */
    public static AppServerProcess start(File dataDir, File stateFile) throws IOException {
        File root = new File(System.getProperty("user.dir"));
        File data = dataDir != null ? dataDir : new File(root, "stubs/server/data");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, new File(root, "stubs/server/AppServer.java").getPath(), "0",
                data.getPath(), stateFile.getPath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("AppServer listening on ")) {
            p.destroyForcibly();
            throw new IOException("server did not start: " + line);
        }
        return new AppServerProcess(p, Integer.parseInt(line.substring("AppServer listening on ".length()).trim()));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }

    /** Writes quickAccessUrl and renews every singleton so that ApiManager is built on it. */
    public static void pointAppAt(Context context, String baseUrl) throws ReflectiveOperationException {
        resetSingletons(context);
        SettingsStore.getInstance(context).setQuickAccessUrl(baseUrl);
        setStatic(ApiManager.class, "instance", null); // the controllers' class loading may have built one
        setStatic(HomeDataController.class, "networkClient", ApiManager.getInstance(context));
        setStatic(NotificationController.class, "networkClient", ApiManager.getInstance(context));
    }

    /**
     * Drops the singletons that hold the first Context. The controllers build their ApiManager
     * when their class loads, which needs a SettingsStore, so the store is renewed first.
     */
    public static void resetSingletons(Context context) throws ReflectiveOperationException {
        setStatic(SettingsStore.class, "instance", null);
        SettingsStore.getInstance(context);
        setStatic(ApiManager.class, "instance", null);
        setStatic(DatabaseHelper.class, "instance", null);
        setStatic(HomeDataController.class, "instance", null);
        setStatic(HomeDataController.class, "context", null);
        setStatic(NotificationController.class, "instance", null);
    }

    static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs main-looper tasks until the condition holds (at most 20 s). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    /** Makes one request through a callback and returns its retrofit2.Response, or the Throwable of onFailure. */
    public static <T> Object call(Consumer<Callback<T>> request) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                result.set(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.set(t);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }
}
