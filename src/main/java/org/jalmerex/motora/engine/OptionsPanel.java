package org.jalmerex.motora.engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.jalmerex.motora.data.BGM;

// To add an option follow the following and make it work, not as easy as originally thought...

// 0. change strings
// 1. make sure the variable selectioncolumn is correct for the number of columns, and choose corresponding actions for each column
// 2. make sure the amount of default values out put always matches columns

public class OptionsPanel extends Panel {

	private static final long serialVersionUID = 3701091614129157349L;
	private BufferedImage bgrnd;

	OptionsPanel(GameEngine ge, int h, int w) {
		super(ge, h, w);
		bgrnd = engine.getImageManager().getImage("org/jalmerex/motora/data/images", "options.png");
		ge.getSoundManager().stopBGM();
		ge.getSoundManager().play(BGM.Bryan);
	}

	private volatile boolean messageReady = false;
	private static String IN_USE_T = "Key Assign Error";
	private static String IN_USE_M = "The key you selected is already assigned to another action.";
	private String mes;
	private String title;

	@Override
	public void update() {
		if (messageReady) {
			Driver.printMessage(mes, title);
			messageReady = false;
		}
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

	// the current row in options
	private int selectionActionrow = 0;
	// The current column of options, 0 being the action name
	private int selectionActioncol = 0;

	private boolean selection = false;

	private int menuwidth = 0;
	private int menuheight = 0;
	private int menux = 50; // the position of our back to main menu text
	private int menuy = 30;

	@Override
	public void render(Graphics g) {
		// Setup the Font. It is set first, so the hit box below is measured with the font the
		// label is drawn in.
		g.setFont(new Font("SansSerif", Font.BOLD, 14));
		// These measurements give the hit box that MouseClicked uses for "Back To Main Menu".
		// Before the first render the box is zero-sized, so clicks there miss.
		menuwidth =
				g.getFontMetrics().charsWidth("Back To Main Menu".toCharArray(), 0,
						"Back To Main Menu".toCharArray().length);
		menuheight = g.getFontMetrics().getHeight();
		// Moves from the baseline at y=50 to the top of the text box, using the same offset as the
		// highlight rectangles below.
		menuy = 50 + (g.getFontMetrics().getAscent() - (g.getFontMetrics().getDescent() * 3)) - menuheight;

		// Draw the background image.
		g.drawImage(bgrnd, 0, 0, null);

		Color actionColor = Color.red.brighter();
		Color keyColor = Color.blue.brighter();
		Color directionColor = Color.yellow.brighter();
		// Write the string into the screen
		g.setColor(actionColor);
		g.drawString("Back To Main Menu", menux, 50);
		g.setColor(directionColor);
		g.drawString("Use the arrow keys to move", 300, 400);
		g.drawString("Press enter to select", 300, 415);

		int y = 100;
		int index = 0;
		for (GameAction action : GameAction.values()) {
			g.setColor(actionColor);
			int x = 90;
			g.drawString(action.name(), x, y);
			if (selectionActionrow == index && selectionActioncol == 0) {
				// This is our positioning code. Setup a variable for your front end.
				if (selection)
					g.setColor(Color.yellow);
				else
					g.setColor(Color.white);
				int width =
						g.getFontMetrics().charsWidth(action.name().toCharArray(), 0, action.name().toCharArray().length);
				int height = g.getFontMetrics().getHeight();
				int ydraw = y + (g.getFontMetrics().getAscent() - (g.getFontMetrics().getDescent() * 3)) - height;
				// set your color and coordinates however you want.
				g.drawRect(x, ydraw, width, height);
			}
			// Just an iterating variable for aligning differently sized strings properly.
			int right = 1;

			// Column 1 and up are the bindings for this action. Key codes 1 to 3 are shown as
			// mouse buttons, which matches MouseEvent's button numbers that are stored here.
			for (int keyCode : action.defaultValues()) {
				g.setColor(keyColor);
				String s = "";
				if (keyCode == 1)
					s = "Left Click";
				else if (keyCode == 2)
					s = "Middle Click";
				else if (keyCode == 3)
					s = "Right Click";
				else if (KeyEvent.getKeyText(keyCode).equals("Unknown keyCode: 0x0"))
					s = "<empty>";
				else
					s = KeyEvent.getKeyText(keyCode);

				x += 150; // evenly space these options
				g.drawString(s + " ", x, y); // draw them
				if (selectionActionrow == index && selectionActioncol == right) {
					// Setup your positioning for the front end here

					if (selection)
						g.setColor(Color.yellow);
					else
						g.setColor(Color.white);

					int width = g.getFontMetrics().charsWidth(s.toCharArray(), 0, s.toCharArray().length);
					int height = g.getFontMetrics().getHeight();
					// subtract height from the y
					// value. this is a metrics
					// thing.
					int ydraw = y + (g.getFontMetrics().getAscent() - (g.getFontMetrics().getDescent() * 3)) - height;
					// set your color and coordinates however you want.
					g.drawRect(x, ydraw, width, height);
				}
				right++; // Don't forget to adjust this variable as well.
			}

			y += 25; // linefeed and iterating variables.
			index++;
		}

		// Fullscreen case
		g.setColor(actionColor);
		g.drawString("Fullscreen mode", 90, y);
		g.setColor(keyColor);
		String s = !Driver.getWindowed() ? "Yes" : "No";
		g.drawString(s, 240, y);
		// The row after the last GameAction is the fullscreen toggle, which only has column 1.
		if (selectionActionrow == index && selectionActioncol == 1) {
			int width;
			// Setup your positioning for the front end here
			if (selection)
				g.setColor(Color.yellow);
			else
				g.setColor(Color.white);

			// The rest of the code should stay as is
			width = g.getFontMetrics().charsWidth(s.toCharArray(), 0, s.toCharArray().length);
			int height = g.getFontMetrics().getHeight();
			// subtract height from the y
			// value. this is a metrics
			// thing.
			int ydraw = y + (g.getFontMetrics().getAscent() - (g.getFontMetrics().getDescent() * 3)) - height;
			// set your color and coordinates however you want.
			g.drawRect(240, ydraw, width, height);
		} else if (selectionActionrow == index) {
			g.setColor(Color.white);
			s = "Fullscreen mode";
			int width, height;

			// The rest of the code should stay as is
			width = g.getFontMetrics().charsWidth(s.toCharArray(), 0, s.toCharArray().length);
			height = g.getFontMetrics().getHeight();
			// subtract height from the y
			// value. this is a metrics
			// thing.
			int ydraw = y + (g.getFontMetrics().getAscent() - (g.getFontMetrics().getDescent() * 3)) - height;
			// set your color and coordinates however you want.
			g.drawRect(90, ydraw, width, height);
		}
	}

	@Override
	public void keyPressed(int keyCode) {
		if (messageReady)
			return;

		boolean previous = selection;
		selection = false; // We can't be in selecting a button if we are in drawing Menu mode.
		if (!previous && keyCode == KeyEvent.VK_UP) {
			// There are GameAction.values().length + 1 rows, counting the fullscreen row, so
			// moving up from row 0 wraps to the fullscreen row.
			selectionActionrow = selectionActionrow - 1 >= 0 ? selectionActionrow - 1 : GameAction.values().length;
		} else if (!previous && keyCode == KeyEvent.VK_DOWN) {
			selectionActionrow = (selectionActionrow + 1) % (GameAction.values().length + 1);
		} else if (!previous && keyCode == KeyEvent.VK_RIGHT) {
			int width = -1;
			// The fullscreen row has 2 columns; action rows have one column per binding plus the
			// name column.
			if (selectionActionrow >= GameAction.values().length)
				width = 2;
			else
				width = GameAction.values()[selectionActionrow].defaultValues().length + 1;

			// Moving right wraps back to column 0. Moving left stops at 0.
			selectionActioncol = (selectionActioncol + 1) % width;
		} else if (!previous && keyCode == KeyEvent.VK_LEFT) {
			// If you change rows without resetting the column, the column can be past the new
			// row's width. This only matters if that row has fewer bindings.
			selectionActioncol = selectionActioncol - 1 > 0 ? selectionActioncol - 1 : 0;
		} else if (!previous && keyCode == KeyEvent.VK_ENTER && selectionActioncol > 0 && selectionActionrow >= GameAction.values().length) {
			/**
			 * This section is very special, if you are adding more default cases you'll want to modify the cases
			 * in this if statement instead of adding a case to the set of "else ifs".
			 */

			if (Driver.setWindowed(!Driver.getWindowed())) {
				mes = "You must restart the application for these changes to take effect.";
				title = "Windowed Mode Settings";
				messageReady = true; // Flag that a message needs to be printed.
			}

		} else if (!previous && keyCode == KeyEvent.VK_ENTER && selectionActioncol > 0) {
			selection = true;
		} else if (previous && selectionActioncol > 0
				&& !engine.reassignKey(GameAction.values()[selectionActionrow], selectionActioncol - 1, keyCode)) {
			if (GameAction.values()[selectionActionrow].defaultValues()[selectionActioncol - 1] != keyCode) {
				mes = IN_USE_M;
				title = IN_USE_T;
				messageReady = true; // Flag that a message needs to be printed.
			}
		}

	}

	@Override
	public void MouseClicked(MouseEvent e) {
		if (messageReady)
			return; // Disable input during a message printing.

		// A mouse button can be bound the same way, using the MouseEvent button number as the
		// code.
		if (selection && selectionActioncol > 0) {
			if (!engine.reassignKey(GameAction.values()[selectionActionrow], selectionActioncol - 1, e.getButton())) {
				if (GameAction.values()[selectionActionrow].defaultValues()[selectionActioncol - 1] != e.getButton()) {
					mes = IN_USE_M;
					title = IN_USE_T;
					messageReady = true; // Flag that a message message needs to be printed!
				}
			}
			selection = false;
		} else {
			// Rectangle we are creating to check that the mouse is within the region of the button.
			Rectangle r = new Rectangle(menux, menuy, menuwidth, menuheight);
			if (r.contains(e.getX(), e.getY())) {
				engine.getEventQueue().clear();
				engine.setNextGameState(GameState.Menu);
			}
		}
	}
}
