package org.jalmerex.motora.engine;

/**
 * The panels the engine can switch between.
 */
public enum GameState {
	/**
	 * Placeholder meaning no state change is pending; it cannot create a panel
	 */
	Unspecified {
		// Unspecified only means that no change is pending, so asking it for a panel always
		// throws.
		public Panel createPanel(GameEngine ge, int h, int w) {
			throw new UnspecifiedGameStateException("You cannot create an Unspecified Panel");
		}},
	Menu{
		public Panel createPanel(GameEngine ge, int h, int w) {
			return new MenuPanel(ge, h, w);
		}},
	Options {
		public Panel createPanel(GameEngine ge, int h, int w) {
			return new OptionsPanel(ge, h, w);
		}},
	World {
		public Panel createPanel(GameEngine ge, int h, int w) {
			return new WorldPanel(ge, h, w);
		}};
	
	/**
	 * Every constant builds its panel from the engine and the given height and width.
	 */
	public abstract Panel createPanel(GameEngine ge, int h, int w);
		
}
