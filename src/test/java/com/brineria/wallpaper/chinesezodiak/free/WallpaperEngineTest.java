/*
 * Unit tests for the engine's inner pieces, each on a fresh engine from a Robolectric-set-up
 * service whose onCreate is never called. One test runs a local HTTP server that records each
 * blacklist POST and holds its reply on a latch, so an unanswered reply when the call returns
 * shows the call did not wait for the network. The others drive Animation with explicit
 * millisecond times through getNextFrame and check frame order, completion, swapped destinations
 * and reset.
 */
package com.brineria.wallpaper.chinesezodiak.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {

    private final Wallpaper.WallpaperEngine engine =
            (Wallpaper.WallpaperEngine) Robolectric.setupService(Wallpaper.class).onCreateEngine();

    /**
     * The ad server is not rebuilt: a loopback server stands in for it, and the test's hosts file
     * points its name at this machine. It holds each request until the test lets it answer.
     */
    @Test
    public void blacklistPostsReachTheAdServerOffTheCallingThread() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        CountDownLatch answer = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // Binds port 80 on the loopback address only; a backlog of 0 lets the system choose its
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/api.php", exchange -> {
            received.add(exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                // Waits at most 10 seconds and answers even on timeout, so a stalled test cannot
                // hold the server thread forever.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            answered.set(true);
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            engine.postAddBlackListData();
            // Checked right after the call returns: the latch is still closed, so a POST made on
            // this thread would have blocked until the 10-second timeout and left answered true.
            assertFalse(answered.get());
            // The body is form-encoded with an empty imei value; poll gives null after 10 seconds
            // if no request arrives, which fails the comparison.
            assertEquals("POST model=app&action=add_imei_black&APIKEY=YOUR_API_KEY&appId=YOUR_APP_ID&imei=",
                    received.poll(10, TimeUnit.SECONDS));
            // Opens the latch for good, so the held first request is answered and the remove
            // request below is answered at once.
            answer.countDown();
            engine.postRemoveBlackListData();
            assertEquals("POST model=app&action=remove_imei_black&APIKEY=YOUR_API_KEY&appId=YOUR_APP_ID&imei=",
                    received.poll(10, TimeUnit.SECONDS));
        } finally {
            // Frees port 80 even when an assertion fails, so later tests can bind it.
            server.stop(0);
        }
    }

    /**
     * A frame with a real 1x1 bitmap, so reset has something to recycle.
     */
    private Wallpaper.WallpaperEngine.AnimationFrame frame() {
        Wallpaper.WallpaperEngine.AnimationFrame frame = engine.new AnimationFrame();
        frame.setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        return frame;
    }

    @Test
    public void animationMovesOnWhenTheFrameIsDueAndPlaysBackPastTheEnd() {
        Wallpaper.WallpaperEngine.Animation animation = engine.new Animation();
        Wallpaper.WallpaperEngine.AnimationFrame first = frame(), second = frame(), third = frame();
        animation.addFrame(first);
        animation.addFrame(second);
        animation.addFrame(third);
        animation.setAutoReverse(true);
        // Read as milliseconds against 100-millisecond frames: 99 keeps the first, 100 moves to
        // the second, and 199 still keeps it.
        assertSame(first, animation.getNextFrame(99));
        assertSame(second, animation.getNextFrame(100));
        assertSame(second, animation.getNextFrame(199));
        assertSame(third, animation.getNextFrame(200));
        // At the end with auto-reverse the third frame is shown once more at 300 before play runs
        // back: second at 400, first at 500.
        assertSame(third, animation.getNextFrame(300));
        assertSame(second, animation.getNextFrame(400));
        assertSame(first, animation.getNextFrame(500));

        Wallpaper.WallpaperEngine.Animation leading = engine.new Animation();
        leading.addFrame(frame());
        leading.atCompletionGoTo(animation);
        // A one-frame animation with a follower completes once its single frame has come due, here
        // at 100.
        assertFalse(leading.getIsAnimationComplete());
        leading.getNextFrame(100);
        assertTrue(leading.getIsAnimationComplete());
    }

    @Test
    public void destinationsSwapAndResetRecyclesTheFrames() {
        Wallpaper.WallpaperEngine.Animation animation = engine.new Animation();
        Wallpaper.WallpaperEngine.Animation next = engine.new Animation(), previous = engine.new Animation();
        animation.atCompletionGoTo(next);
        animation.atReverseGoTo(previous);
        // Swaps the completion and reverse targets in place.
        animation.reverseDestinations();
        assertSame(previous, animation.getNextAnimation());
        assertSame(next, animation.getPreviousAnimation());

        Wallpaper.WallpaperEngine.AnimationFrame frame = frame();
        Bitmap bitmap = frame.getBitmap();
        animation.addFrame(frame);
        animation.reset();
        assertTrue(bitmap.isRecycled());
        assertNull(frame.getBitmap());
        // Reads the package-private frame list directly to prove reset empties it.
        assertEquals(0, animation.animation.size());
    }
}
