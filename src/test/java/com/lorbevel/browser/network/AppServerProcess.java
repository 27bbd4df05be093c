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
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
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

    /**
     * Copies stubs/server/data into dir (files already there are kept), starts the server on that copy (state in dir/state.json)
     * and points the app at it, so that a test may change the lists the server hands out.
     */
    public static AppServerProcess startOnCopy(Context context, File dir) throws IOException, ReflectiveOperationException {
        java.nio.file.Path from = new File(System.getProperty("user.dir"), "stubs/server/data").toPath();
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(from)) {
            for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Path to = dir.toPath().resolve(from.relativize(f).toString());
                if (!java.nio.file.Files.exists(to)) java.nio.file.Files.copy(f, to);
            }
        }
        keepRequestsLocal();
        AppServerProcess server = start(dir, new File(dir, "state.json"));
        pointAppAt(context, server.baseUrl());
        return server;
    }

    /** What the user's pull on a page does: the layout shows its spinner and tells its listener. */
    public static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** Every address the app's HTTP clients built from now on connected to, in order. */
    public static final List<String> REQUESTED = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    /**
     * Hosts other than this machine are refused (through a proxy nobody listens on) and recorded
     * in REQUESTED with the local ones: no test reaches a host the code names.
     */
    public static void keepRequestsLocal() {
        REQUESTED.clear();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                REQUESTED.add(uri.toString());
                boolean local = "127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost());
                return local ? java.util.Collections.singletonList(Proxy.NO_PROXY)
                        : java.util.Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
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
