/*
 * Each player action carries two default key codes, and Jump and MoveUp share the up arrow. The
 * constructor copies its values into a two-slot array: more than two throws, and fewer leave
 * zeros. defaultValues returns that array itself.
 */
package org.jalmerex.motora.engine;

import java.awt.event.KeyEvent;

//The enum command which sets up all the initial buttons
public enum GameAction {
	Jump(KeyEvent.VK_UP, KeyEvent.VK_SPACE), MoveLeft(KeyEvent.VK_LEFT,
			KeyEvent.VK_A), MoveRight(KeyEvent.VK_RIGHT, KeyEvent.VK_D), MoveUp(
			KeyEvent.VK_UP, KeyEvent.VK_W), MoveDown(KeyEvent.VK_DOWN,
			KeyEvent.VK_S), Shoot(KeyEvent.VK_CONTROL, KeyEvent.VK_ENTER), Pause(KeyEvent.VK_P, KeyEvent.VK_PAUSE);

	private int[] defaultValues = new int[2];

	GameAction(int... values) {
		System.arraycopy(values, 0, defaultValues, 0, values.length);
	}

	public int[] defaultValues() {
		return defaultValues;
	}

}
