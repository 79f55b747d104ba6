/*
 * Plays levels of the shared game started by TestGame. play opens a level and takes its panel off
 * the loop, and each test then steps it by hand, one update per call, with keys sent through the
 * engine's listener. Positions are pixels on 64-pixel tiles. y 592 is the player standing on the
 * ground: 640 - 48, the top of row 10 less 48. Waits the level measures on the clock, such as the
 * 4.1 s before a restart or the next level, are slept through, and then one update applies them.
 */
package org.jalmerex.motora.engine;

import static org.jalmerex.motora.engine.TestGame.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.jalmerex.motora.data.BGM;
import org.jalmerex.motora.data.SPRITE;
import org.jalmerex.motora.data.sprite.Ball;
import org.jalmerex.motora.data.sprite.Boss;
import org.jalmerex.motora.data.sprite.EnemyBall;
import org.jalmerex.motora.data.sprite.Player;
import org.jalmerex.motora.data.sprite.Walker;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Edge;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.World;
import org.junit.After;
import org.junit.Test;

/**
 * Playing a level: the world panel is reached from the game loop, then stepped at the game's fixed
 * time step with input sent through the engine's key listener.
 */
public class WorldPanelTest {

	@After
	public void releaseKeys() {
		for (int k : new int[] {KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_SPACE})
			release(k);
	}

	@Test
	public void playerRunsJumpsAndCrawlsWithTheCameraFollowing() {
		WorldPanel p = play(1);
		Player pl = player(p);
		assertEquals("lands on the ground", 592, pl.getPosition().y, 0.001);
		double x0 = pl.getPosition().x;

		press(KeyEvent.VK_RIGHT);
		step(p, 120);
		release(KeyEvent.VK_RIGHT);
		step(p, 40);
		double x1 = pl.getPosition().x;
		// 120 updates holding Right, then 40 to slow down, must cover more than 300 px.
		assertTrue("runs right", x1 > x0 + 300);
		assertEquals("camera follows", x1, p.getWorld().getDefaultCamera().getPosition().x, 0.001);

		tap(KeyEvent.VK_SPACE);
		step(p, 10);
		// Ten updates after the tap, the player must be more than 32 px above the ground.
		assertTrue("jumps", pl.getPosition().y < 560);
		step(p, 80);
		assertEquals("lands again", 592, pl.getPosition().y, 0.001);

		tap(KeyEvent.VK_DOWN);
		step(p, 2);
		// Down switches the player to sequence 6, the crawl.
		assertEquals("crawls", 6, pl.getCurrentSequence());

		BufferedImage hud = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		// Drawing the panel and its HUD into an image checks that render works off-screen.
		p.render(hud.getGraphics());
	}

	@Test
	public void playerClimbsTheLadderUpAndDown() {
		WorldPanel p = play(1);
		Player pl = player(p);
		// Column 35 holds the ladder, and two updates settle the player before Up.
		placeOnGround(pl, 35);
		step(p, 2);
		press(KeyEvent.VK_UP);
		step(p, 240);
		release(KeyEvent.VK_UP);
		step(p, 20);
		// 320 - 48 = 272 puts the player on the top of row 5, the platform the ladder leads to.
		assertEquals("stands on the platform at the ladder's top", 320 - 48, pl.getPosition().y, 0.001);

		press(KeyEvent.VK_DOWN);
		step(p, 240);
		release(KeyEvent.VK_DOWN);
		assertEquals("back on the ground", 592, pl.getPosition().y, 0.001);
	}

	@Test
	public void playerCrawlsThroughTheTunnelUnderTheForeground() {
		WorldPanel p = play(1);
		Player pl = player(p);
		placeOnGround(pl, 46);
		step(p, 2);
		press(KeyEvent.VK_RIGHT);
		boolean foregroundOpened = false;
		// The foreground excludes are checked on every update, because they are non-empty only
		// part of the way through.
		for (int i = 0; i < 300; i++) {
			step(p, 1);
			foregroundOpened |= !p.getWorld().getForeground().getExcludes().isEmpty();
		}
		release(KeyEvent.VK_RIGHT);
		step(p, 30);
		assertTrue("the foreground opens over the tunnel", foregroundOpened);
		// 54 * 64 = 3456, the left edge of column 54, beyond the hill.
		assertTrue("through the hill", pl.getPosition().x > 54 * 64);
		assertEquals(592, pl.getPosition().y, 0.001);
		assertTrue("the foreground closes again", p.getWorld().getForeground().getExcludes().isEmpty());
	}

	@Test
	public void playerSlidesDownTheSlope() {
		WorldPanel p = play(1);
		Player pl = player(p);
		// Starts at the centre of column 38 (x 2464), standing on the top of row 5 (y 272) above
		// the slope.
		pl.setPosition(new Vector2D(38.5 * 64, 320 - 48));
		step(p, 2);
		press(KeyEvent.VK_RIGHT);
		boolean slid = false;
		// The loop stops at the first update that shows sequence 7, the slide, or after 240
		// updates.
		for (int i = 0; i < 240 && !slid; i++) {
			step(p, 1);
			slid = pl.getCurrentSequence() == 7;
		}
		assertTrue("slides", slid);
		step(p, 120);
		release(KeyEvent.VK_RIGHT);
		step(p, 60);
		// 42 * 64 = 2688, the left edge of column 42.
		assertTrue("past the slope", pl.getPosition().x > 42 * 64);
		assertEquals("on the ground", 592, pl.getPosition().y, 0.001);
	}

	@Test
	public void shootingTakesAmmoAndKillsAWalker() {
		WorldPanel p = play(1);
		Player pl = player(p);
		Walker w = find(p, Walker.class);
		// The player stands 150 px left of the walker and faces right, so the ball flies toward
		// it.
		pl.setPosition(new Vector2D(w.getPosition().x - 150, 592));
		pl.setFacingRight(true);
		tap(KeyEvent.VK_CONTROL);
		// One update throws the ball and takes one unit of ammo.
		step(p, 1);
		assertEquals(Player.STARTING_AMMO - 1, pl.getAmmo());
		assertNotNull("a ball is thrown", find(p, Ball.class));
		step(p, 60);
		assertFalse("the walker dies", p.getWorld().containsSprite(w));
	}

	@Test
	public void walkerBlinksAndDiesAfterItsHitPoints() {
		WorldPanel p = play(1);
		// The RoboGirl sprite built from SPRITE is a Walker; it is placed in column 40 (x 2560).
		Sprite robot = SPRITE.RoboGirl.getSprite().createNew(p, null);
		p.addSprite(robot, new Vector2D(40 * 64, 200));
		((Walker) robot).reduceHealth(1);
		assertTrue("survives one hit", p.getWorld().containsSprite(robot));
		// blinkCount is read by reflection.
		assertTrue("blinks", (double) get(Walker.class, robot, "blinkCount") > 0);
		((Walker) robot).reduceHealth(1);
		assertFalse("dies on the second", p.getWorld().containsSprite(robot));
	}

	@Test
	public void pickupsChangeScoreBearsAmmoAndHealth() {
		WorldPanel p = play(1);
		Player pl = player(p);
		press(KeyEvent.VK_RIGHT);
		// 240 updates running right from the start pick up two bears, 10 ammo and a score of 5 +
		// 10 + 30 = 45.
		step(p, 240);
		release(KeyEvent.VK_RIGHT);
		assertEquals("two bears", Player.BEARS_TO_WIN - 2, pl.getBearsNeeded());
		assertEquals("ammo", Player.STARTING_AMMO + 10, pl.getAmmo());
		assertEquals("blue bear, green bear and gameboy", 5 + 10 + 30, (int) get(WorldPanel.class, p, "score"));

		pl.damage(5);
		// Column 31 holds a heart: the player takes 5 damage, then heals 3.
		placeOnGround(pl, 31);
		step(p, 2);
		assertEquals("a heart heals 3", Player.MAXIMUM_HEALTH - 5 + 3, pl.getHealth());

		// Super ammo dropped at the player's own position is picked up on the next update and adds
		// 999990.
		p.addSprite(SPRITE.AmmoSuper.getSprite().createNew(p, null), pl.getPosition());
		step(p, 1);
		assertEquals(Player.STARTING_AMMO + 10 + 999990, pl.getAmmo());
	}

	@Test
	public void hitsHurtWithInvincibilityAndDeathRestartsTheLevel() {
		WorldPanel p = play(1);
		Player pl = player(p);
		Walker w = find(p, Walker.class);
		// Standing on the walker costs one health in one update, and the next 30 updates cost
		// none.
		pl.setPosition(w.getPosition());
		step(p, 1);
		assertEquals("a walker hurts", Player.MAXIMUM_HEALTH - 1, pl.getHealth());
		step(p, 30);
		assertEquals("invincible for a while", Player.MAXIMUM_HEALTH - 1, pl.getHealth());

		// Column 29 holds a spike, and it hurts only after 150 updates, once the invincibility has
		// run out.
		placeOnGround(pl, 29);
		step(p, 150);
		assertEquals("the spike hurts once invincibility ends", Player.MAXIMUM_HEALTH - 2, pl.getHealth());

		World before = p.getWorld();
		// Backspace sets dead at once, without any update.
		tap(KeyEvent.VK_BACK_SPACE);
		assertTrue("Backspace gives up", (boolean) get(WorldPanel.class, p, "dead"));
		// After 4.1 s of sleep, one update builds a new World with the player at full health.
		sleep(4100);
		step(p, 1);
		assertNotSame("the level restarts", before, p.getWorld());
		assertEquals(Player.MAXIMUM_HEALTH, player(p).getHealth());

		// player(p) is called again because the restart made a new player.
		player(p).damage(Player.MAXIMUM_HEALTH);
		assertTrue("health 0 ends the try", (boolean) get(WorldPanel.class, p, "dead"));
	}

	@Test
	public void pauseFreezesTheWorldAndSuspendStopsTheMusic() {
		WorldPanel p = play(1);
		Walker w = find(p, Walker.class);
		// P toggles the pause, and one update applies it.
		tap(KeyEvent.VK_P);
		step(p, 1);
		double x = w.getPosition().x;
		step(p, 30);
		assertEquals("frozen", x, w.getPosition().x, 0);
		tap(KeyEvent.VK_P);
		step(p, 30);
		assertNotEquals("moving again", x, w.getPosition().x, 0);

		Player pl = player(p);
		// Right and Left are held together, then Left is let go while paused. After unpausing,
		// only Right counts, so the player moves right.
		press(KeyEvent.VK_RIGHT);
		press(KeyEvent.VK_LEFT);
		step(p, 10);
		tap(KeyEvent.VK_P);
		release(KeyEvent.VK_LEFT);
		tap(KeyEvent.VK_P);
		step(p, 30);
		double px = pl.getPosition().x;
		step(p, 10);
		assertTrue("Left let go while paused: Right, still held, runs on", pl.getPosition().x > px);

		assertEquals(BGM.HappyTimes, engine.getSoundManager().getBGM());
		// Suspending stands for losing focus.
		engine.setSuspended(true);
		assertTrue("losing focus pauses", (boolean) get(WorldPanel.class, p, "paused"));
		assertNull("and stops the music", engine.getSoundManager().getBGM());
		engine.setSuspended(false);
		assertEquals(BGM.HappyTimes, engine.getSoundManager().getBGM());
	}

	@Test
	public void theLevelEndNeedsSixBears() {
		WorldPanel p = play(1);
		Player pl = player(p);
		// Column 62 is the level end, reached here with too few bears.
		placeOnGround(pl, 62);
		step(p, 2);
		assertFalse((boolean) get(WorldPanel.class, p, "levelComplete"));
		assertTrue("asks for more bears", (int) get(Player.class, pl, "displayNeedMoreBearsMessageCounter") > 0);

		set(Player.class, pl, "bears", Player.BEARS_TO_WIN);
		// After bears is set to BEARS_TO_WIN by reflection, two updates finish the level.
		step(p, 2);
		assertTrue("finished", (boolean) get(WorldPanel.class, p, "levelComplete"));
		sleep(4100);
		step(p, 1);
		// The next level uses the very GameMap object that the image manager holds as Level2.
		assertSame("next level", engine.getImageManager().getMap("Level2"), p.getWorld().getMap());
	}

	@Test
	public void bossThrowsBallsFallsAfterFifteenHitsAndTheEndingLeadsToTheMenu() {
		// Level 5 is the boss level, with the Boss music.
		WorldPanel p = play(5);
		assertEquals(BGM.Boss, engine.getSoundManager().getBGM());
		Boss boss = find(p, Boss.class);
		double groundY = boss.getPosition().y;
		double top = groundY;
		int balls = 0;
		// Over 200 updates, the test keeps the lowest y the boss reaches and the most EnemyBalls
		// present at once.
		for (int i = 0; i < 200; i++) {
			step(p, 1);
			top = Math.min(top, boss.getPosition().y);
			int n = 0;
			for (Sprite s : p.getWorld().getSprites())
				if (s instanceof EnemyBall)
					n++;
			balls = Math.max(balls, n);
		}
		assertEquals("five balls a throw", 5, balls);
		assertTrue("the boss jumps", top < groundY - 50);

		Player pl = player(p);
		// Fifteen balls are dropped on the boss, one per update, and after each one the player is
		// put back at (160, 592).
		for (int hit = 0; hit < 15; hit++) {
			p.addSprite(new Ball(engine, Edge.Right, false), boss.getPosition());
			step(p, 1);
			pl.setPosition(new Vector2D(160, 592));
		}
		assertFalse(p.getWorld().containsSprite(boss));
		assertTrue((boolean) get(WorldPanel.class, p, "levelComplete"));
		sleep(4100);
		step(p, 1);
		assertTrue("the ending", p.displayGameEnd);
		assertEquals(BGM.Ending, engine.getSoundManager().getBGM());
		// The ending music must finish on its own before the slides are stepped through.
		await(() -> engine.getSoundManager().getBGM() == null, "the ending music ends and can be asked for again");
		// Seven P taps, one update each, go through the ending slides. Drawing then goes back on
		// so that the loop can put up the menu.
		for (int slide = 0; slide < 7; slide++) {
			tap(KeyEvent.VK_P);
			step(p, 1);
		}
		engine.setNoDraw(false);
		awaitPanel(MenuPanel.class, null);
		// The static level counter is back at 1 for the next game.
		assertEquals(1, (int) get(WorldPanel.class, null, "level"));
	}

	@Test
	public void escapeLeavesTheLevel() {
		play(1);
		// Escape from a level goes back to the menu and its music.
		tap(KeyEvent.VK_ESCAPE);
		engine.setNoDraw(false);
		awaitPanel(MenuPanel.class, null);
		assertEquals(BGM.Bridget, engine.getSoundManager().getBGM());
	}
}
