/*
 * Loads maps from data files, and key bindings from a config map given to a new GameEngine. The
 * bindings live in the arrays that GameAction.defaultValues() returns, and every test in the JVM
 * shares them. Each test therefore saves them first and writes them back afterwards.
 */
package org.jalmerex.motora.engine;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import org.jalmerex.motora.world.GameMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Reading the data files and the key bindings from the config. */
public class LoadingTest {
	private final Map<GameAction, int[]> defaults = new HashMap<GameAction, int[]>();

	@Before
	public void keepBindings() {
		for (GameAction ga : GameAction.values())
			defaults.put(ga, ga.defaultValues().clone());
	}

	@After
	public void restoreBindings() {
		// The saved values are copied into the arrays the actions hold, two slots per action,
		// because the engine reads and changes those same arrays.
		for (GameAction ga : GameAction.values())
			System.arraycopy(defaults.get(ga), 0, ga.defaultValues(), 0, 2);
	}

	@Test
	public void aDatFileGivesItsMapsAndAMissingOneNothing() {
		ImageManager im = new ImageManager();
		im.loadImage(GameEngine.IMAGE_PATHNAME, "boss.dat");
		GameMap boss = im.getMap("BossMap");
		assertEquals(20, boss.getWidth());
		assertEquals(12, boss.getHeight());
		assertEquals(64, boss.getTileWidth());
		assertEquals(80, boss.getCode(12, 5));
		assertEquals("the ground is solid", 15, boss.getBounds(0, 10));
		assertNotNull(im.getMap("BossMapfg"));
		assertNull("only what the file holds", im.getMap("Level1"));

		// Loading a file that yields no maps leaves the maps already loaded in place.
		im.loadImage(GameEngine.IMAGE_PATHNAME, "nothing.dat");
		assertNotNull(im.getMap("BossMap"));
	}

	@Test
	public void configuredKeysReplaceTheDefaultsOnlyWhenWellFormedAndFree() {
		Map<String, String> config = new HashMap<String, String>();
		// A space after the comma is still read as a number.
		config.put("Jump", "74, 75");
		// Jump comes earlier and already holds 74, so MoveUp's first slot keeps its default and
		// only 87 is taken.
		config.put("MoveUp", "74,87");
		// One key where two are needed, or letters where numbers are needed, leaves the action's
		// defaults whole.
		config.put("MoveLeft", "74");
		config.put("MoveRight", "x,y");
		GameEngine ge = new GameEngine(null, 600, 800, config);
		// Stops any background music this engine has set going.
		ge.getSoundManager().stopBGM();

		assertArrayEquals(new int[] {74, 75}, GameAction.Jump.defaultValues());
		assertArrayEquals("a key taken by an earlier action stays", new int[] {KeyEvent.VK_UP, 87}, GameAction.MoveUp.defaultValues());
		assertArrayEquals("short", defaults.get(GameAction.MoveLeft), GameAction.MoveLeft.defaultValues());
		assertArrayEquals("malformed", defaults.get(GameAction.MoveRight), GameAction.MoveRight.defaultValues());

		ge.keyPressed(new KeyEvent(new Canvas(), KeyEvent.KEY_PRESSED, 0, 0, 75, KeyEvent.CHAR_UNDEFINED));
		assertTrue(ge.isActionPressed(GameAction.Jump));
		// 75 now belongs to Jump, so giving it to Shoot as well is refused.
		assertFalse("a key is bound once", ge.reassignKey(GameAction.Shoot, 0, 75));
	}
}
