package org.jalmerex.motora.engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.jalmerex.motora.data.BGM;

/**
 * The title screen. Clicking a hit box switches the game state or exits.
 */
public class MenuPanel extends Panel
{
	private static final long serialVersionUID = 3701091614129157349L;
	private static final int MENU = 0;
	private static final int PLAY = 1;
	private static final int OPTIONS = 2;
	private static final int EXIT = 3;
	private static final String IMAGE_PATHNAME = "org/jalmerex/motora/data/images";
	private BufferedImage background;
	private Rectangle[] menus;
	private int imageIndex = 0;

	MenuPanel(GameEngine ge, int h, int w) {
		super(ge, h, w);
		String filename = "supercrawlTitle.png";

		// Slot 0 (MENU) means no selection and has no rectangle, so checkSelection never tests it.
		menus = new Rectangle[4];

		// Hit boxes are in screen pixels and must line up with the buttons drawn on the title
		// image.
		menus[PLAY] = new Rectangle(93, 144, 210, 35);
		menus[OPTIONS] = new Rectangle(125, 229, 140, 35);
		menus[EXIT] = new Rectangle(157, 313, 100, 35);

		background = engine.getImageManager().getImage(IMAGE_PATHNAME, filename);
		ge.getSoundManager().stopBGM();
		ge.getSoundManager().play(BGM.Bridget);
	}

	@Override
	public void update() {
		// Shouldn't be any reason to continue to the loop. We're just in a menu.
	}

	@Override
	public void inputPressed(GameAction g, int x, int y) {
	}

	@Override
	public void inputReleased(GameAction g) {
		// this function would remove the GameAction from the list of pressed keys.
		// we don't determine key pressed in this class, we determine it in setmouseX/Y
	}

	private static final Font font = new Font("Arial", Font.BOLD, 18);

	@Override
	public void render(Graphics g) {

		g.setColor(Color.DARK_GRAY);
		g.fillRect(0, 0, Driver.DEFAULT_RESOLUTION.width, Driver.DEFAULT_RESOLUTION.height);

		g.drawImage(background, 0, 0, null);

		g.setFont(font);
		g.getFontMetrics();

		g.setColor(Color.yellow);
	}

	/**
	 * Checks which menu entry the mouse is over.
	 * 
	 * @return the selection that is hovered over
	 */

	private int checkSelection() {
		// Checked in order PLAY, OPTIONS, EXIT; if boxes overlap, the first match wins.
		if (menus[PLAY].contains(mouseX, mouseY)) {
			imageIndex = PLAY;
			return PLAY;
		}
		if (menus[OPTIONS].contains(mouseX, mouseY)) {
			imageIndex = OPTIONS;
			return OPTIONS;
		}
		if (menus[EXIT].contains(mouseX, mouseY)) {
			imageIndex = EXIT;
			return EXIT;
		}
		imageIndex = MENU;
		return MENU;
	}

	@Override
	public void MouseClicked(MouseEvent e) {

		// Only the left button does anything.
		if (e.getButton() != MouseEvent.BUTTON1)
			return;

		// The click position is written into the mouse fields shared by all panels, so hover state
		// matches the click.
		mouseX = e.getX();
		mouseY = e.getY();
		int selection = checkSelection();
		if (selection == PLAY) // play the game if the play button is clicked
		{
			engine.getSoundManager().stopBGM();
			// Clearing queued events stops input left over from this menu from reaching the next
			// state.
			engine.getEventQueue().clear();
			engine.setNextGameState(GameState.World);
		}
		if (selection == OPTIONS) {
			engine.getSoundManager().stopBGM();
			engine.getEventQueue().clear();
			engine.setNextGameState(GameState.Options);
		}

		if (selection == EXIT) {
			engine.getSoundManager().stopBGM();
			Driver.close();
		}
	}

	@Override
	public void setMouseX(int x) {
		mouseX = x;
		checkSelection();
	}

	@Override
	public void setMouseY(int y) {
		mouseY = y;
		checkSelection();
	}
}
