package org.jalmerex.motora.engine;

import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.jalmerex.motora.data.sprite.Player;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Sprite;

/**
 * Starts the game once per test JVM through Driver.main, as a player does, and drives it through
 * the engine's own listeners. Driver.close is never reached from here: it ends the JVM.
 */
final class TestGame {
	/**
	 * One source for every synthetic event. Events go straight to the engine's listeners, never
	 * through the AWT queue.
	 */
	private static final Canvas SOURCE = new Canvas();
	static GameEngine engine;

	private TestGame() {}

	/**
	 * Synchronized with the null check, so Driver.main runs at most once per JVM. Later calls get
	 * the same engine.
	 */
	static synchronized GameEngine start() {
		if (engine == null) {
			// Each stage is awaited in order: the screen field, then the title menu, then the
			// running flag.
			Driver.main(new String[0]);
			await(() -> get(Driver.class, null, "screen") != null, "engine created");
			engine = get(Driver.class, null, "screen");
			await(() -> panel() instanceof MenuPanel, "title menu");
			await(() -> get(GameEngine.class, engine, "running"), "game loop");
		}
		return engine;
	}

	static Panel panel() {
		return get(GameEngine.class, engine, "gameState");
	}

	/** Lets the loop switch to the given state and waits for the new panel. */
	static Panel switchTo(GameState gs, Class<? extends Panel> type) {
		// The old panel is taken before the request, so a switch to a panel of the same type is
		// still seen.
		Panel old = panel();
		engine.setNextGameState(gs);
		return awaitPanel(type, old);
	}

	/** Waits until the loop has put up a new panel of the given type, other than old. */
	static Panel awaitPanel(Class<? extends Panel> type, Panel old) {
		// With old null, a panel of the right type already up is accepted.
		await(() -> panel() != old && type.isInstance(panel()), type.getSimpleName());
		// The loop clears the request only after the switch; a request made before that is lost.
		await(() -> get(GameEngine.class, engine, "nextState") == GameState.Unspecified, "switch done");
		return panel();
	}

	/**
	 * Opens the given level through the loop, then takes the panel off the loop (noDraw) so the
	 * test steps it at the game's fixed time step, and skips the start screen with a key.
	 */
	static WorldPanel play(int level) {
		start();
		engine.setNoDraw(false);
		set(WorldPanel.class, null, "level", level);
		// The level is set on the static field before the switch, so the new panel starts there.
		WorldPanel p = (WorldPanel) switchTo(GameState.World, WorldPanel.class);
		// From here the loop no longer steps this panel; the test calls update itself.
		engine.setNoDraw(true);
		sleep(100);
		// Drops events queued before the level, so none reach it.
		engine.getEventQueue().clear();
		tap(KeyEvent.VK_P);
		// 40 updates let the player land on the ground (y 592).
		step(p, 40);
		return p;
	}

	static void step(WorldPanel p, int updates) {
		for (int i = 0; i < updates; i++)
			p.update();
	}

	static Player player(WorldPanel p) {
		return find(p, Player.class);
	}

	static <T extends Sprite> T find(WorldPanel p, Class<T> type) {
		for (Sprite s : p.getWorld().getSprites())
			if (type.isInstance(s))
				return type.cast(s);
		return null;
	}

	/** Puts the player on the ground row (top of row 10) at the centre of the given column. */
	static void placeOnGround(Player pl, int column) {
		// Tiles are 64 wide, so column 35 puts x at 35.5 * 64 = 2272. y is 640 - 48 = 592, the
		// standing height used in the tests.
		pl.setPosition(new Vector2D((column + 0.5) * 64, 640 - 48));
		// Zero velocity, so no earlier run or jump carries over.
		pl.setVelocity(new Vector2D());
	}

	static void press(int keyCode) {
		engine.keyPressed(key(KeyEvent.KEY_PRESSED, keyCode));
	}

	static void release(int keyCode) {
		engine.keyReleased(key(KeyEvent.KEY_RELEASED, keyCode));
	}

	static void tap(int keyCode) {
		press(keyCode);
		release(keyCode);
	}

	private static KeyEvent key(int id, int keyCode) {
		// GameEngine tells Escape and Backspace by their key character.
		char c = keyCode == KeyEvent.VK_ESCAPE || keyCode == KeyEvent.VK_BACK_SPACE ? (char) keyCode : KeyEvent.CHAR_UNDEFINED;
		return new KeyEvent(SOURCE, id, System.currentTimeMillis(), 0, keyCode, c);
	}

	static void click(int x, int y) {
		// Moves to the spot, then releases button 1 there; no press is sent.
		engine.mouseMoved(new MouseEvent(SOURCE, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
		engine.mouseReleased(new MouseEvent(SOURCE, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1,
				false, MouseEvent.BUTTON1));
	}

	static void await(BooleanSupplier condition, String what) {
		// Polls every 20 ms and fails with the given name after 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Wrapped unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Class<?> c, Object o, String name) {
		try {
			// getDeclaredField looks only in c, not its superclasses, so c must be the declaring
			// class. Pass o as null for a static field.
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the test instead of returning null.
			throw new AssertionError(e);
		}
	}

	static void set(Class<?> c, Object o, String name, Object value) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
