/*
 * Plays whole games through the harness, pressing keys and running ticks one at a time, so each
 * assertion sees the game after a known number of steps. kill and shootBonus put a target above
 * the gun, fire the first shot up into it, then tick until it is hit. The bonus items used here
 * sit in enemy slots 2, 3 and 4.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest extends MidletHarness {

    @Test
    public void newGameStartsLevelOneAndNewGameInTheMenuStartsAgain() throws Exception {
        GameScreen game = newGame();
        assertEquals(3, game.state);
        assertEquals(1, game.levelNumber);
        assertEquals(10, game.enemiesLeft);
        assertEquals(5, game.maxRelease);
        assertEquals(74, game.groundY);
        tickUntil(game, () -> game.state == 0, 40);
        // Menu, then NEW GAME below RESUME.
        press('*', '8', '5');
        assertSame(game, current());
        assertEquals(3, game.state);
        // The same GameScreen is reused, and zeroTick back at 0 shows it restarted rather than
        // resumed.
        assertEquals(0, game.zeroTick);
    }

    @Test
    public void heldKeysTurnTheBarrelAndFiveFiresFromItsEnd() throws Exception {
        GameScreen game = newGame();
        hold('4');
        // Each tick with a key held moves the index by one: three ticks of 4 bring it to 7, and
        // the ticks after release leave it there.
        tick(game, 3);
        release('4');
        tick(game, 2);
        assertEquals(7, game.angleIndex);
        hold('6');
        // Seven plus twenty would pass 20, the last table entry, so the index stops there.
        tick(game, 20);
        release('6');
        assertEquals(20, game.angleIndex);
        fire(game);
        Bullet shot = game.bulletPool[0];
        assertTrue(shot.visible);
        // Positions are 16.16 fixed point. At index 20 the barrel lies level to the right, so the
        // shot starts 16 pixels right of x 64 and 9 below groundY.
        assertEquals(64 + 16, shot.posX >> 16);
        assertEquals(74 + 9, shot.posY >> 16);
        // Too soon for another.
        press('5');
        assertFalse(game.bulletPool[1].visible);
        tickUntil(game, () -> !shot.visible, 12);
        assertTrue(shot.posX >> 16 > 128);
    }

    @Test
    public void everyBarrelAngleShootsAlongItAtOneSpeed() {
        for (int i = 0; i <= 20; i++) {
            int sin = GameScreen.sinTable[i];
            int cos = GameScreen.cosTable[i];
            // Index i is 9*i degrees, so indices 0 to 20 sweep a half turn; with both tables
            // scaled by 65536, every direction has the same length, and a shot moves at one speed
            // whatever the angle.
            assertEquals("angle " + i, 9 * i, Math.toDegrees(Math.atan2(sin, -cos)), 0.05);
            assertEquals("angle " + i, 65536, Math.hypot(sin, cos), 65536 * 0.001);
        }
    }

    @Test
    public void hashPausesAndStarLeavesForTheMenuWhereResumeGoesBack() throws Exception {
        GameScreen game = newGame();
        tickUntil(game, () -> game.state == 0, 40);
        int now = game.zeroTick;
        press('#');
        assertEquals(4, game.state);
        tick(game, 5);
        // zeroTick counts played ticks, so it stands still while paused in state 4 and while the
        // menu is shown.
        assertEquals(now, game.zeroTick);
        press('#');
        assertEquals(0, game.state);
        press('*');
        assertSame(menu, current());
        // The cursor stands on RESUME.
        press('5');
        assertSame(game, current());
        assertEquals(0, game.state);
        assertEquals(now, game.zeroTick);
        tick(game, 1);
        assertEquals(now + 1, game.zeroTick);
    }

    @Test
    public void hashAfterTheBannerPlaysTheNextLevelAndLevelTwentyEndsInAWin() throws Exception {
        GameScreen game = newGame();
        // Level 3 with one soldier left makes the next kill end it; # then starts level 4 with 13
        // soldiers, maxRelease 4 and groundY 89, against 10, 5 and 74 on level 1.
        game.levelNumber = 3;
        game.enemiesLeft = 1;
        kill(game);
        // The last kill of the level shows the LEVEL banner.
        assertEquals(5, game.state);
        assertEquals(10, game.score);
        press('#');
        assertEquals(3, game.state);
        assertEquals(4, game.levelNumber);
        assertEquals(13, game.enemiesLeft);
        assertEquals(4, game.maxRelease);
        assertEquals(89, game.groundY);
        game.levelNumber = 20;
        game.enemiesLeft = 1;
        kill(game);
        // A kill that ends level 20 goes to state 7 with the hero hidden, where a lost game shows
        // him.
        assertEquals(7, game.state);
        assertFalse(game.hero.visible);
    }

    @Test
    public void autofireBonusShootsFortyFasterShots() throws Exception {
        GameScreen game = newGame();
        shootBonus(game, 2);
        assertTrue(game.autoFireOn);
        assertEquals(9, game.bulletSpeed);
        assertEquals("40", game.bonusText);
        // No key is pressed, yet shots go out on their own, and bonusText follows the count left.
        tick(game, 20);
        assertTrue(game.autofireShots < 40);
        assertEquals("" + game.autofireShots, game.bonusText);
        tickUntil(game, () -> !game.autoFireOn, 400);
        assertEquals(5, game.bulletSpeed);
        assertEquals("", game.bonusText);
    }

    @Test
    public void delayBonusSlowsTheSoldiersWhileItsCountRuns() throws Exception {
        GameScreen game = newGame();
        // Hard: soldiers fall 3 pixels a tick.
        game.startLevel((short) 3);
        Monster soldier = drop(game, 10, 14);
        assertEquals(3, soldier.fallStep);
        // The slow bonus brings soldiers already falling and new drops alike to 1 pixel a tick;
        // new drops fall at 3 again once slowTicks is 0.
        shootBonus(game, 3);
        assertEquals(1, soldier.fallStep);
        assertEquals(1, drop(game, 100, 14).fallStep);
        tickUntil(game, () -> game.slowTicks == 0, 250);
        assertEquals("", game.bonusText);
        assertEquals(3, drop(game, 30, 14).fallStep);
    }

    @Test
    public void invertBonusSwapsTheBarrelKeysFor150Ticks() throws Exception {
        GameScreen game = newGame();
        shootBonus(game, 4);
        hold('4');
        tick(game, 2);
        release('4');
        // With the keys swapped, 4 raised the index from 10 to 12; afterwards it lowers it again,
        // to 10.
        assertEquals(12, game.angleIndex);
        tickUntil(game, () -> game.invertTicks == 0, 150);
        hold('4');
        tick(game, 2);
        release('4');
        assertEquals(10, game.angleIndex);
    }

    private void kill(GameScreen game) throws InterruptedException {
        Monster soldier = drop(game, 57, 30);
        fire(game);
        tickUntil(game, () -> soldier.state != 1, 10);
    }

    /** The bonus item in the slot falls above the gun, where a shot hits it. */
    private void shootBonus(GameScreen game, int slot) throws InterruptedException {
        Walker item = (Walker) game.enemies[slot];
        item.fallStep = 1;
        item.offsetX = 57;
        item.offsetY = 30;
        item.state = 1;
        item.hittable = true;
        fire(game);
        tickUntil(game, () -> item.state == 4, 10);
    }
}
