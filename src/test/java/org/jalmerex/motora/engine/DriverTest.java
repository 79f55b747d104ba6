/*
 * Checks that closing the game writes the settings file and that the next start reads it back.
 * Each game runs in its own child JVM inside one temporary folder. main drives the game from the
 * title menu and prints what it saw, and run starts that JVM, waits for it and returns its merged
 * output. Both runs share the folder, so the second run finds the file the first one wrote.
 */
package org.jalmerex.motora.engine;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Closing ends the JVM, so each run of the game here is a child JVM started in a folder of its
 * own, running {@link #main(String[])}.
 */
public class DriverTest {

	/** Child JVM: start the game, say what it read, then close it from the title menu. */
	public static void main(String[] args) {
		GameEngine engine = TestGame.start();
		TestGame.press(KeyEvent.VK_J);
		System.out.println("J jumps: " + engine.isActionPressed(GameAction.Jump));
		TestGame.release(KeyEvent.VK_J);
		// In "escape" mode, J becomes Jump's second key and windowed mode is turned off before
		// Escape, so the saved file has known values to check.
		if (args[0].equals("escape")) {
			engine.reassignKey(GameAction.Jump, 1, KeyEvent.VK_J);
			Driver.setWindowed(false);
			TestGame.tap(KeyEvent.VK_ESCAPE);
		} else {
			TestGame.click(157 + 50, 313 + 17);
		}
		// If the game has not ended the JVM within ten seconds, exit status 3 makes run's check
		// for status 0 fail.
		TestGame.sleep(10000);
		System.exit(3);
	}

	private static List<String> run(Path dir, String how) throws Exception {
		File out = dir.resolve(how + ".log").toFile();
		// The child uses the same java binary and class path, and its working folder is dir, which
		// is why the test looks for the config file there.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), DriverTest.class.getName(), how)
				.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out).start();
		assertTrue("closed in time", p.waitFor(60, TimeUnit.SECONDS));
		List<String> log = Files.readAllLines(out.toPath());
		assertEquals("exit status; output: " + log, 0, p.exitValue());
		return log;
	}

	@Test
	public void closingSavesTheSettingsAndTheNextStartUsesThem() throws Exception {
		Path dir = Files.createTempDirectory("supercrawl");
		Path ini = dir.resolve(Driver.CONFIG_FILE);

		// The first run starts in a new folder, and the test expects J not to be bound yet.
		assertTrue(run(dir, "escape").contains("J jumps: false"));
		List<String> saved = Files.readAllLines(ini);
		assertTrue("Escape on the menu closes and saves: " + saved, saved.contains("Jump=" + KeyEvent.VK_UP + "," + KeyEvent.VK_J));
		assertTrue(saved.contains("WindowedMode=false"));
		assertTrue(saved.contains("MoveLeft=" + KeyEvent.VK_LEFT + "," + KeyEvent.VK_A));

		// The "exit" run binds nothing itself, so J can only jump here through the file the first
		// run saved.
		assertTrue("the next start reads the binding", run(dir, "exit").contains("J jumps: true"));
		assertTrue("Exit closes and saves", Files.readAllLines(ini).contains("Jump=" + KeyEvent.VK_UP + "," + KeyEvent.VK_J));
	}
}
