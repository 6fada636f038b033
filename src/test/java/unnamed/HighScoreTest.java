/*
 * Ends a game at a chosen score and follows what # on the end screen (state 7) leads to: a
 * HiScoreForm when the score places in the stored table of ten, the menu when it does not. The
 * table starts with 100 in its first row, so 150 places and a tie at 100 does not.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.IntPredicate;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.device.ui.CommandUI;

public class HighScoreTest extends MidletHarness {

    /** The highlight's 0xBEFF00: green, without blue. */
    private static final IntPredicate HIGHLIGHT = rgb -> (rgb >> 8 & 0xFF) > 0xC0 && (rgb & 0xFF) < 0x40;

    @Test
    public void namedScoreIsSavedAndShownHighlighted() throws Exception {
        HiScoreForm form = (HiScoreForm) endGame(150);
        ((TextField) form.get(1)).setString("ace");
        ok(form);
        MenuCanvas table = (MenuCanvas) current();
        // State 1 shows the table; 150 takes row 0 and the rows below shift down, leaving 100 in
        // row 9.
        assertEquals(1, table.state);
        assertEquals("ace", table.scores[0].label);
        assertEquals(150, table.scores[0].count);
        assertEquals(100, table.scores[9].count);
        // Row 0 alone is highlighted.
        int[] pixels = picture(table);
        int row = menu.smallFont.getHeight();
        // Bands are one small-font line high, starting at row + 15: the first band is row 0, and
        // the nine after it are rows 1 to 9.
        assertTrue(count(pixels, row + 15, 2 * row + 15, HIGHLIGHT) > 0);
        assertEquals(0, count(pixels, 2 * row + 15, 11 * row + 15, HIGHLIGHT));
        // Reloading from storage shows the entry was saved, not only shown.
        table.loadScores();
        assertEquals("ace", table.scores[0].label);
        assertEquals(150, table.scores[0].count);
    }

    @Test
    public void emptyNameShowsTheTableWithoutTheScore() throws Exception {
        ok((HiScoreForm) endGame(150));
        MenuCanvas table = (MenuCanvas) current();
        assertEquals(1, table.state);
        assertEquals("team0", table.scores[0].label);
        assertEquals(100, table.scores[0].count);
    }

    @Test
    public void scoreThatDoesNotPlaceReturnsToTheMenu() throws Exception {
        assertSame(menu, endGame(100));
        assertEquals(1, menu.gameState);
    }

    private Displayable endGame(int score) throws InterruptedException {
        GameScreen game = newGame();
        game.score = score;
        game.triggerGameOver();
        tickUntil(game, () -> game.state == 7, 20);
        press('#');
        return current();
    }

    private void ok(HiScoreForm form) throws InterruptedException {
        Command ok = ((CommandUI) keys.getCurrentUI().getCommandsUI().get(0)).getCommand();
        form.commandAction(ok, form);
        sync();
    }
}
