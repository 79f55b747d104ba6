package org.jalmerex.motora.engine;

/**
 * An immutable input event: which action it was and whether it was pressed or released.
 */
public final class KeyBinding {
	/**
	 * The GameAction of a keypress or a mouse click.
	 */
	public final GameAction action;

	/**
	 * Represents if the event was a press (true) or a release (false).
	 */
	public final boolean pressed;

	/**
	 * Construct a KeyBinding object.
	 * @param action The action associated with the event.
	 * @param pressed Whether the triggered event was a key or mouse button press/release.
	 */
	public KeyBinding(GameAction action, boolean pressed) {
		this.action = action;
		this.pressed = pressed;
	}

}
