/*
 * Drives the main menu by key codes and checks where each choice leads: which Displayable becomes
 * current, which settings the next or running game picks up, and, for the HELP and ABOUT pages,
 * what is painted, compared as pixel arrays. In the menu, 2 and 8 (or -1 and -2) move the cursor
 * and 5 chooses.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.IntPredicate;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class MenuTest extends MidletHarness {

    /** The text's pale 0xEBFFB1, far bluer than the background. */
    private static final IntPredicate LIGHT_TEXT = rgb -> (rgb & 0xFF) > 0x80;

    @Test
    public void cursorWrapsAndResumeShowsOnlyDuringAGame() throws Exception {
        // From NEW GAME down past QUIT back to NEW GAME: RESUME is not there.
        press(-2, -2, -2, -2, -2, -2, '5');
        // Six downs bring the cursor back to NEW GAME, so outside a game the list wraps after six
        // entries.
        GameScreen game = (GameScreen) current();
        press('*');
        // On RESUME now: up wraps to QUIT, and down wraps back to RESUME.
        press(-1, '8', '5');
        assertSame(game, current());
    }

    @Test
    public void upFromNewGameWrapsToQuitWhichEndsTheMidlet() throws Exception {
        // Choosing QUIT ends the MIDlet and the emulator's launcher takes over; the test polls for
        // that up to 100 times, 50 ms apart, rather than waiting with sync.
        press('2');
        keys.keyPressed('5');
        for (int i = 0; !(MIDletBridge.getCurrentMIDlet() instanceof Launcher); i++) {
            assertTrue("the launcher is not current", i < 100);
            Thread.sleep(50);
        }
    }

    @Test
    public void soundOffSilencesTheGameAndOnBringsItBack() throws Exception {
        // SETTING, SOUND, OFF, back.
        press('8', '5', '*', '8', '*', '#');
        assertFalse(MainMenuCanvas.soundEnabled);
        GameScreen game = newGame();
        fire(game);
        assertTrue(game.bulletPool[0].visible);
        // The shot still fires with sound off; currentSound reads 1 after it, and 2 after the shot
        // made once sound is on again.
        assertEquals(1, MainMenuCanvas.currentSound);
        // Menu, SETTING, SOUND, ON, back, resume.
        press('*', '8', '8', '5', '*', '2', '*', '#', '#');
        assertTrue(MainMenuCanvas.soundEnabled);
        fire(game);
        assertEquals(2, MainMenuCanvas.currentSound);
    }

    @Test
    public void difficultyChosenOutsideAGameAppliesToTheNext() throws Exception {
        // SETTING, DIFFICULTY, HARD, back.
        press('8', '5', '8', '*', '8', '8', '*', '#');
        GameScreen game = newGame();
        // HARD is difficulty 3, which starts the game with maxRelease 3 and groundY 104, against 5
        // and 74 at the default.
        assertEquals(3, game.difficulty);
        assertEquals(3, game.maxRelease);
        assertEquals(104, game.groundY);
    }

    @Test
    public void difficultyChangeDuringAGameAsksFirst() throws Exception {
        GameScreen game = newGame();
        // Menu, SETTING, DIFFICULTY, MEDIUM, then CANCEL.
        press('*', '8', '8', '5', '8', '*', '8', '*');
        assertTrue(current() instanceof ConfirmCanvas);
        // 8 then * picks CANCEL: the setting stays 1 and, back in the menu, gameState stays 0. OK
        // later stores 2 and sets gameState 1, and the game resumed with # has groundY 89.
        press('8', '*');
        assertSame(menu.settingScreen, current());
        assertEquals(1, menu.settingScreen.difficulty);
        press('#');
        assertEquals(0, menu.gameState);
        // SETTING again, DIFFICULTY, MEDIUM, then OK.
        press('5', '8', '*', '8', '*', '*');
        assertSame(menu, current());
        assertEquals(2, menu.settingScreen.difficulty);
        assertEquals(1, menu.gameState);
        press('#');
        assertSame(game, current());
        assertEquals(89, game.groundY);
    }

    @Test
    public void helpScrollsWithinItsTextAndAboutShowsItsOwn() throws Exception {
        press('8', '8', '8', '5');
        MenuCanvas info = (MenuCanvas) current();
        assertEquals(2, info.state);
        int[] top = picture(info);
        assertTrue(count(top, 0, 140, LIGHT_TEXT) > 0);
        // HELP scrolls one step per 8 and stops at each end: 2 at the top changes nothing, the
        // twelfth 8 still moves the page, the thirteenth does not, and twelve 2s come back to the
        // top.
        press('2');
        assertArrayEquals(top, picture(info));
        press('8', '8', '8', '8', '8', '8', '8', '8', '8', '8', '8');
        int[] eleven = picture(info);
        press('8');
        int[] bottom = picture(info);
        assertFalse(Arrays.equals(eleven, bottom));
        press('8');
        assertArrayEquals(bottom, picture(info));
        press('2', '2', '2', '2', '2', '2', '2', '2', '2', '2', '2', '2');
        assertArrayEquals(top, picture(info));
        // Back to the menu, then ABOUT, which is too short to scroll.
        press('#', '8', '5');
        assertEquals(3, info.state);
        int[] about = picture(info);
        assertTrue(count(about, 0, 140, LIGHT_TEXT) > 0);
        assertFalse(Arrays.equals(top, about));
        press('8');
        assertArrayEquals(about, picture(info));
    }
}
