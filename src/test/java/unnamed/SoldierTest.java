/*
 * Follows Monster soldiers through their states on a 128 by 160 screen: landing and walking to the
 * tower, hits under canopy and in the body, the pile that ends the game, and the bonus man's kill.
 * assertScored checks score and enemiesLeft together with their texts, which shows each soldier
 * scores once whatever happens after the first hit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoldierTest extends MidletHarness {

    @Test
    public void planeDropsSoldierWhoLandsOnHisSideAndWalksToTheTower() throws Exception {
        GameScreen game = newGame();
        Monster soldier = (Monster) game.enemies[5];
        tickUntil(game, () -> soldier.state == 1, 200);
        tickUntil(game, () -> soldier.state != 1, 200);
        // Landing stops at 160 - 12 - 20 = 128 and counts a miss left of x 64 or a release right
        // of it. atBase then stops him with his right edge at 64 - 15, which is x 35, or with his
        // left edge at 64 + 15.
        assertEquals(2, soldier.state);
        assertEquals(160 - 12 - 20, soldier.offsetY);
        boolean left = soldier.offsetX < 64;
        assertEquals(left ? 1 : 0, game.missCount);
        assertEquals(left ? 0 : 1, game.releaseCount);
        tickUntil(game, () -> soldier.state != 2, 80);
        assertEquals(left ? 5 : 6, soldier.state);
        assertEquals(left ? 64 - 15 - 14 : 64 + 15, soldier.offsetX);
    }

    @Test
    public void canopyHitCountsOnceAndTheBulletGoesOn() throws Exception {
        GameScreen game = newGame();
        tick(game, 10);
        // The bullet leaves the barrel at y 67, inside this canopy.
        Monster soldier = drop(game, 57, 72);
        fire(game);
        // One step earlier the bullet was above offsetY, so hit takes the canopy branch: state 3,
        // mode 1 and fallStep 1 << 2 = 4 without the slow bonus, while the bullet goes on.
        tick(game, 1);
        assertEquals(3, soldier.state);
        assertEquals(1, soldier.mode);
        assertEquals(4, soldier.fallStep);
        assertTrue(game.bulletPool[0].visible);
        assertScored(game, 10, 9);
        tickUntil(game, () -> soldier.state == 0, 40);
        assertScored(game, 10, 9);
        // A soldier falling in state 3 lands through die, not through the ground check of state 1,
        // so neither side's count grows.
        assertEquals(0, game.missCount + game.releaseCount);
    }

    @Test
    public void bodyHitCountsOnceAndStopsTheBullet() throws Exception {
        GameScreen game = newGame();
        Monster soldier = drop(game, 57, 30);
        fire(game);
        tickUntil(game, () -> soldier.state != 1, 10);
        assertEquals(3, soldier.state);
        assertEquals(3, soldier.mode);
        assertFalse(game.bulletPool[0].visible);
        assertScored(game, 10, 9);
        // The dead soldier can't be hit again.
        fire(game);
        // After the body hit the soldier is no longer hittable, so the next shot passes him and is
        // still flying 8 ticks later.
        tick(game, 8);
        assertTrue(game.bulletPool[0].visible);
        assertScored(game, 10, 9);
        tickUntil(game, () -> soldier.state == 0, 150);
        assertScored(game, 10, 9);
    }

    @Test
    public void fullSideBuildsThePileToTheGunAndEndsTheGame() throws Exception {
        GameScreen game = newGame();
        Monster[] pile = new Monster[game.maxRelease];
        for (int i = 0; i < pile.length; i++) {
            pile[i] = drop(game, 10, 100);
        }
        tickUntil(game, () -> game.state == 6, 200);
        for (int i = 0; i < pile.length; i++) {
            assertEquals(9, pile[i].state);
            assertEquals(64 - 15 - 14, pile[i].offsetX);
            assertEquals(game.enemyLeftAnimation, pile[i].sprite);
        }
        // Soldiers climb until offsetY reaches 128 - 15 times the number already in state 9, so
        // the top one stops at 128 - 15 * (maxRelease - 1). The last to arrive makes the pile
        // maxRelease high and calls triggerGameOver.
        int top = 128;
        for (Monster soldier : pile) {
            top = Math.min(top, soldier.offsetY);
        }
        assertEquals(128 - 15 * (pile.length - 1), top);
        tickUntil(game, () -> game.state == 7, 20);
        assertTrue(game.hero.visible);
        // Ticks on the end screen leave the next game running one step a tick.
        tick(game, 2);
        press('#');
        assertSame(game, newGame());
        tick(game, 1);
        assertEquals(1, game.zeroTick);
    }

    @Test
    public void bonusManKillsASoldierOnTheGround() throws Exception {
        GameScreen game = newGame();
        Monster soldier = drop(game, 10, 100);
        tickUntil(game, () -> soldier.state == 5, 80);
        Walker man = (Walker) game.enemies[1];
        assertEquals(9, man.kind);
        man.fallStep = 1;
        man.offsetX = 20;
        man.offsetY = 100;
        man.state = 1;
        man.hittable = true;
        // When the man from slot 1 reaches the soldier, hit takes back the miss counted on landing
        // and kills him in mode 2, which dying maps to hitAnimation.
        tickUntil(game, () -> soldier.state == 4, 40);
        assertEquals(2, soldier.mode);
        assertEquals(0, game.missCount);
        assertScored(game, 10, 9);
        tickUntil(game, () -> soldier.state == 0, 20);
    }

    private static void assertScored(GameScreen game, int score, int left) {
        assertEquals(score, game.score);
        assertEquals("" + score, game.scoreText);
        assertEquals(left, game.enemiesLeft);
        assertEquals("" + left, game.enemiesLeftText);
    }
}
