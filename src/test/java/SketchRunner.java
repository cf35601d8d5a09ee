import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import processing.core.PApplet;

/**
 * Starts DaylightAnalysis as its main does (PApplet runs the sketch in a window, under Xvfb in
 * the tests), with java.util.prefs in a temporary folder, and runs test code on the sketch's
 * animation thread, between two frames.
 */
public class SketchRunner {
    private static DaylightAnalysis sketch;
    private static final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    /** Public so that PApplet.registerMethod can call it before each frame. */
    public static class Hook {
        public void pre() {
            Runnable r;
            while ((r = queue.poll()) != null) r.run();
        }
    }

    /** Starts the sketch once per test JVM and waits until setup has run and frames are drawn. */
    public static synchronized DaylightAnalysis start() throws Exception {
        if (sketch == null) {
            // a preference store of this JVM's own, so that saved user settings change no test
            System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
            sketch = new DaylightAnalysis();
            PApplet.runSketch(new String[] { "DaylightAnalysis" }, sketch);
            long end = System.currentTimeMillis() + 60000;
            while ((sketch.gui == null || sketch.frameCount < 3) && System.currentTimeMillis() < end) Thread.sleep(50);
            if (sketch.gui == null) throw new IllegalStateException("the sketch did not start");
            sketch.registerMethod("pre", new Hook());
        }
        return sketch;
    }

    /** Runs the call on the animation thread before the next frame and returns its result. */
    public static <T> T call(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        queue.add(() -> {
            try { result.complete(call.call()); } catch (Throwable t) { result.completeExceptionally(t); }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    /** Runs the action on the animation thread, then lets the given number of frames be drawn. */
    public static void run(Runnable action, int frames) throws Exception {
        call(() -> { action.run(); return null; });
        int target = sketch.frameCount + frames;
        long end = System.currentTimeMillis() + 30000;
        while (sketch.frameCount < target && System.currentTimeMillis() < end) Thread.sleep(10);
    }
}
