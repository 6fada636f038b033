package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet headless in MicroEmulator before each test and drives it through the
 * emulator's display, as a phone's keys would. The game loop's thread is kept from ticking, so a
 * test runs the game's own ticks itself, one at a time, each with the repaint it asks for.
 */
public abstract class MidletHarness {

    protected MIDlet midlet;
    protected Display display;
    protected DisplayAccess keys;
    protected MainMenuCanvas menu;

    @Before
    public void startMidlet() throws Exception {
        // The system class loader loads the MIDlet, so the casts to the game's classes here work.
        Headless.main(new String[] {"--quiet", "--appclassloader", "system", "ru.weltafen.defender.Main"});
        midlet = MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        keys = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        menu = (MainMenuCanvas) current();
        // The blank wait and the two splash screens each give way to a key.
        press('0', '0', '0');
    }

    /** Waits until the emulator has handled every key, screen change and repaint so far. */
    protected void sync() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after every event already queued, so the latch opens once they are
        // done.
        display.callSerially(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the emulator's event thread is stuck");
        }
    }

    protected Displayable current() throws InterruptedException {
        sync();
        return display.getCurrent();
    }

    protected void press(int... codes) throws InterruptedException {
        for (int code : codes) {
            keys.keyPressed(code);
            // Press and release go in together, so the key counts as a single press.
            keys.keyReleased(code);
            // A key that changes the screen takes effect before the next one.
            sync();
        }
    }

    protected void hold(int code) throws InterruptedException {
        keys.keyPressed(code);
        sync();
    }

    protected void release(int code) throws InterruptedException {
        keys.keyReleased(code);
        sync();
    }

    /** What the screen shows, painted into a 128x160 image, as RGB pixels. */
    protected static int[] picture(MenuCanvas screen) {
        Image image = Image.createImage(128, 160);
        screen.paint(image.getGraphics());
        int[] pixels = new int[128 * 160];
        image.getRGB(pixels, 0, 128, 0, 0, 128, 160);
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is masked off, so colours compare as plain RGB.
            pixels[i] &= 0xFFFFFF;
        }
        return pixels;
    }

    /** Pixels in rows top to bottom that pass the test; text is antialiased, so no exact colours. */
    protected static int count(int[] pixels, int top, int bottom, IntPredicate colour) {
        int found = 0;
        // Rows run from top up to but not including bottom, each 128 pixels wide.
        for (int i = top * 128; i < bottom * 128; i++) {
            if (colour.test(pixels[i])) {
                found++;
            }
        }
        return found;
    }

    /** New game from the menu with #, ticked by the test from here on. */
    protected GameScreen newGame() throws InterruptedException {
        press('#');
        GameScreen game = (GameScreen) current();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The loop's updater is swapped for one that does nothing, so only the test's calls to
            // timer.tick advance the game.
            if (thread instanceof GameLoop) {
                ((GameLoop) thread).updater = new GameUpdater(game) {
                    public void tick() {
                    }
                };
                // A tick of the loop's own may still be running.
                while (thread.getState() != Thread.State.TIMED_WAITING) {
                    // TIMED_WAITING means the loop is sleeping between ticks, so none of its own
                    // ticks can overlap the test's.
                    Thread.yield();
                }
            }
        }
        return game;
    }

    protected void tick(GameScreen game, int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            // Each tick is followed by a sync, so the repaint it asks for is done before the next
            // tick.
            game.timer.tick();
            sync();
        }
    }

    protected void tickUntil(GameScreen game, BooleanSupplier done, int most) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == most) {
                throw new AssertionError("not reached in " + most + " ticks");
            }
            tick(game, 1);
        }
    }

    /** Drops a soldier as the plane does, at a chosen place, and keeps the plane itself away. */
    protected Monster drop(GameScreen game, int x, int y) {
        int slot = 5;
        // The first free soldier slot from 5 up is taken to be the one spawnSoldier fills.
        while (game.enemies[slot].state != 0) {
            slot++;
        }
        // The last plane tick is pushed 2^30 ticks ahead, so the plane drops no one while the test
        // runs.
        game.timer.lastPlaneTick = 1 << 30;
        // spawnSoldier is called with the game playing, as the plane would call it.
        game.state = 0;
        game.spawnSoldier((short) x, (short) y);
        return (Monster) game.enemies[slot];
    }

    /** Waits until the gun may fire again, then fires with 5. */
    protected void fire(GameScreen game) throws InterruptedException {
        // The gun fires only once spawnDelay ticks have passed since the last shot.
        tickUntil(game, () -> game.lastShotTick + game.spawnDelay <= game.zeroTick, 20);
        press('5');
    }
}
