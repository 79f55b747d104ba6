/*
 * Drives the one game that TestGame starts per JVM through its title menu and options screen,
 * using synthetic clicks and key taps. Each test checks the panel put up, the music and the data
 * loaded. Each test first turns drawing back on, because another test may have left the panel off
 * the loop with noDraw. It then switches to the title menu. Tests that leave the menu return to
 * it, so the next test begins from the same place.
 */
package org.jalmerex.motora.engine;

import static org.jalmerex.motora.engine.TestGame.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.sound.sampled.Clip;

import org.jalmerex.motora.data.BGM;
import org.jalmerex.motora.data.SFX;
import org.junit.Test;

/**
 * The start, the title menu and the options screen, reached and used as a player does.
 */
public class MenuPanelTest {

	@Test
	public void startOpensTheWindowLoadsAllDataAndPlaysTheMenuMusic() {
		start();
		engine.setNoDraw(false);
		switchTo(GameState.Menu, MenuPanel.class);
		boolean shown = false;
		for (Frame f : Frame.getFrames())
			shown |= f.isShowing() && "SuperCrawl".equals(f.getTitle());
		assertTrue("the SuperCrawl window", shown);
		ImageManager im = engine.getImageManager();
		for (String map : new String[] {"Level1", "Level2", "Level3", "Level4", "BossMap"}) {
			assertNotNull(map, im.getMap(map));
			assertNotNull(map + "fg", im.getMap(map + "fg"));
		}
		assertNotNull(im.getBackground("BoyBG"));
		assertNotNull(im.getBackground("GirlBG"));
		// Asks for sequence 7 of Jim and sequence 5 of Ball at time 0.
		assertNotNull(im.getSpriteSequence("Jim").getImage(7, 0));
		assertNotNull(im.getSpriteSequence("Ball").getImage(5, 0));
		// The effect clips are read by reflection from the sound manager's private map, one entry
		// per SFX value.
		Map<SFX, Clip> sounds = get(SoundManager.class, engine.getSoundManager(), "sounds");
		assertEquals("every sound effect", SFX.values().length, sounds.size());
		assertEquals(BGM.Bridget, engine.getSoundManager().getBGM());
	}

	@Test
	public void menuClicksStartTheGameOrOpenTheOptions() {
		start();
		engine.setNoDraw(false);
		switchTo(GameState.Menu, MenuPanel.class);
		Panel menu = panel();
		click(20, 20);
		// The sleep gives the loop time to act on the click before the panel is compared.
		sleep(100);
		assertSame("a click beside the buttons does nothing", menu, panel());

		// This point is expected to hit the start button, which opens the world panel and its
		// music.
		click(93 + 105, 144 + 17);
		awaitPanel(WorldPanel.class, null);
		assertEquals(BGM.HappyTimes, engine.getSoundManager().getBGM());

		switchTo(GameState.Menu, MenuPanel.class);
		// This point is expected to open the options screen, with its own music.
		click(125 + 70, 229 + 17);
		awaitPanel(OptionsPanel.class, null);
		assertEquals(BGM.Bryan, engine.getSoundManager().getBGM());
		// Ends on the title menu so that later tests start there.
		switchTo(GameState.Menu, MenuPanel.class);
	}

	@Test
	public void optionsRebindKeysRefuseKeysInUseAndToggleFullscreen() {
		start();
		engine.setNoDraw(false);
		switchTo(GameState.Menu, MenuPanel.class);
		OptionsPanel options = (OptionsPanel) switchTo(GameState.Options, OptionsPanel.class);
		// Messages are shown from update(), in a modal dialog when windowed; keep the loop off it.
		engine.setNoDraw(true);
		sleep(100);
		// Jump's bindings outlive this test, so a copy is kept for the finally block to put the
		// second one back, even when an assertion fails.
		int[] jump = GameAction.Jump.defaultValues().clone();
		try {
			// Row 0 is Jump; Right twice reaches its second binding.
			tap(KeyEvent.VK_RIGHT);
			tap(KeyEvent.VK_RIGHT);
			// Enter waits for a key, and the J tapped next becomes the binding.
			tap(KeyEvent.VK_ENTER);
			tap(KeyEvent.VK_J);
			assertEquals("rebound", KeyEvent.VK_J, GameAction.Jump.defaultValues()[1]);
			press(KeyEvent.VK_J);
			assertTrue(engine.isActionPressed(GameAction.Jump));
			release(KeyEvent.VK_J);

			tap(KeyEvent.VK_ENTER);
			// Left is already bound, so Jump's second binding stays J and the refusal message is
			// set.
			tap(KeyEvent.VK_LEFT);
			assertEquals("a key already bound is refused", KeyEvent.VK_J, GameAction.Jump.defaultValues()[1]);
			// The title read back names the refusal, and the flag for the pending message is then
			// cleared.
			assertEquals("Key Assign Error", get(OptionsPanel.class, options, "title"));
			set(OptionsPanel.class, options, "messageReady", false);

			// Up from row 0 wraps to the Fullscreen row.
			tap(KeyEvent.VK_UP);
			// Two Enter presses toggle the setting twice, which leaves it as the test found it.
			boolean windowed = Driver.getWindowed();
			tap(KeyEvent.VK_ENTER);
			assertEquals("Fullscreen toggled", !windowed, Driver.getWindowed());
			assertEquals("Windowed Mode Settings", get(OptionsPanel.class, options, "title"));
			set(OptionsPanel.class, options, "messageReady", false);
			tap(KeyEvent.VK_ENTER);
			assertEquals(windowed, Driver.getWindowed());
			set(OptionsPanel.class, options, "messageReady", false);
		} finally {
			engine.reassignKey(GameAction.Jump, 1, jump[1]);
		}
		// Escape leaves the options screen, and drawing is turned back on so that the loop can put
		// up the menu.
		tap(KeyEvent.VK_ESCAPE);
		engine.setNoDraw(false);
		awaitPanel(MenuPanel.class, null);

		switchTo(GameState.Options, OptionsPanel.class);
		sleep(100);
		// A click at this point on the options screen leads back to the menu.
		click(60, 45);
		awaitPanel(MenuPanel.class, null);
	}
}
