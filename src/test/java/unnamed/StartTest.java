/*
 * Tests the first launch: the menu appears, the "defender" record store holds the default scores,
 * and choosing SCORES opens a table of ten default rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest extends MidletHarness {

    @Test
    public void firstStartShowsMenuAndWritesDefaultScores() throws Exception {
        assertSame(menu, current());
        RecordStore store = RecordStore.openRecordStore("defender", false);
        // Twenty records back the ten table rows checked below; record 1 holds a label and record
        // 20 the count "100".
        assertEquals(20, store.getNumRecords());
        assertEquals("team0", new String(store.getRecord(1)));
        assertEquals("100", new String(store.getRecord(20)));
        store.closeRecordStore();
        // SCORES is two rows below NEW GAME.
        menu.keyPressed('8');
        menu.keyPressed('8');
        // Key '5' selects the highlighted row.
        menu.keyPressed('5');
        MenuCanvas table = (MenuCanvas) current();
        assertEquals(1, table.state);
        for (int i = 0; i < 10; i++) {
            assertEquals("team0", table.scores[i].label);
            assertEquals(100, table.scores[i].count);
        }
    }
}
