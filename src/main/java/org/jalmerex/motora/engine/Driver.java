/*
 * Launches the game. It reads key=value settings from motoracfg.ini and, on the event thread,
 * opens either a fullscreen 800 by 600 frame or a windowed canvas, each with a two-buffer
 * strategy. It then builds the GameEngine on that strategy and wires keyboard and mouse input to
 * it. The window listener suspends the engine when focus is lost. Closing waits for the engine to
 * end, then writes the settings back.
 */
package org.jalmerex.motora.engine;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferStrategy;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Driver {
 
	// Used to determine the screen size
	public static final Dimension DEFAULT_RESOLUTION = new Dimension(800, 600);
	/**
	 * Settings key; values go through Boolean.parseBoolean, so a missing key reads as false,
	 * meaning fullscreen.
	 */
	public static String WINDOW = "WindowedMode";
	/**
	 * Cleared only once the windowed canvas exists; while true, printMessage draws into the buffer
	 * instead of showing a dialog.
	 */
	private static boolean isFullScreen = true;
	public static final boolean DEFAULT_WINDOWED_MODE = true;
	
	private static GameEngine screen;
	private static BufferStrategy strategy;

	/**
	 * Sorted map, so the file is written in key order.
	 */
	private static Map<String, String> config = new TreeMap<String, String>();
	public static final String CONFIG_FILE = "motoracfg.ini";

	/**
	 * Overwrites the file with one key=value line per entry; any failure is only logged. Keys or
	 * values holding spaces or '=' will not read back, because main splits on both.
	 */
	private static void writeConfigFile() {
		System.out.println("Writing config file...");
		try {
			BufferedWriter wr = new BufferedWriter(new FileWriter(CONFIG_FILE));
			for (String s : config.keySet()) {
				wr.write(s);
				wr.write('=');
				wr.write(config.get(s));
				wr.newLine();
			}
			wr.flush();
			wr.close();
			System.out.println("Wrote " + config.size() + " items");
		} catch (Exception e) {
			System.err.println("Error writing config file.");
		}
	}
	
	private static WindowListener windowListener = new WindowListener() {

		public void windowActivated(WindowEvent e) {
			if (screen != null)
				screen.setSuspended(false);
		}

		public void windowClosed(WindowEvent e) {
		}

		public void windowClosing(WindowEvent e) {
			close();
		}

		public void windowDeactivated(WindowEvent e) {
			if (screen != null)
				screen.setSuspended(true);
		}

		public void windowDeiconified(WindowEvent e) {
		}

		public void windowIconified(WindowEvent e) {
		}

		public void windowOpened(WindowEvent e) {
		}

	};
	
	/**
	 * Polls every 100 ms until the engine reports it has ended, and only then saves. If the engine
	 * was never created, nothing is saved, but the JVM exits either way.
	 */
	public static void close() {
		if (screen != null) {
			screen.end();
			while (!screen.ended()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {} 
			}
			writeConfigFile();
		}
		System.exit(0);
	}

	/**
	 * Returns true only when the stored value changes. Only the map is updated; close saves it and
	 * main reads it at the next start.
	 */
	public static boolean setWindowed(boolean to) {
		if (Boolean.parseBoolean(config.get(WINDOW)) != to) {
			config.put(WINDOW, Boolean.toString(to));
			return true;
		} 
		return false;
	}
	
	//Here we set the standard font
	private static final Font font = new Font("SansSerif",
			Font.BOLD, 18);
	
	/**
	 * Centres a gray box as wide as the message plus 30 and five lines tall. With an 800 by 600
	 * screen, text 200 wide and 20-pixel lines, the box is 230 by 100 at (285, 250), and the
	 * message baseline is at (300, 310). It then blocks for 2.5 s.
	 */
	public static void printMessage(String mes, String title) {
		if (isFullScreen && strategy != null) {
			try {
				Graphics g = strategy.getDrawGraphics();
				g.setFont(font);
				FontMetrics metrics = g.getFontMetrics();
				int wwidth = metrics.stringWidth(mes);
				int hheight = (metrics.getHeight()*5);
				
				g.setColor(Color.LIGHT_GRAY);
				g.fillRect((screen.width-wwidth-30)/2, (screen.height-hheight)/2, wwidth+30, hheight);
				g.setColor(Color.RED);
				g.drawString(title, (screen.width-wwidth)/2 + 10, (screen.height-hheight)/2 + 25);
				g.setColor(Color.BLUE);
				g.drawString(mes, (screen.width-wwidth)/2, ((screen.height-hheight/5)/2)+(hheight/5));
				
				strategy.show();
				g.dispose();
				Thread.sleep(2500);
			} catch (Exception e) {} 
		} else {
			JOptionPane.showMessageDialog(null, mes, title, JOptionPane.WARNING_MESSAGE);
		}
	}
	
	/**
	 * Same drawing as printMessage, but whether or not it is fullscreen, with no pause and no
	 * dialog when there is no strategy.
	 */
	public static void printMessageNoWindow(String mes, String title) {
        if (strategy != null) {
            try {
                Graphics g = strategy.getDrawGraphics();
                g.setFont(font);
                FontMetrics metrics = g.getFontMetrics();
                int wwidth = metrics.stringWidth(mes);
                int hheight = (metrics.getHeight()*5);
                  
                g.setColor(Color.LIGHT_GRAY);
                g.fillRect((screen.width-wwidth-30)/2, (screen.height-hheight)/2, wwidth+30, hheight);
                g.setColor(Color.RED);
                g.drawString(title, (screen.width-wwidth)/2 + 10, (screen.height-hheight)/2 + 25);
                g.setColor(Color.BLUE);
                g.drawString(mes, (screen.width-wwidth)/2, ((screen.height-hheight/5)/2)+(hheight/5));
                  
                strategy.show();
                g.dispose();
            } catch (Exception e) {}
        }
    }

	public static boolean getWindowed() {
		return Boolean.parseBoolean(config.get(WINDOW));
	}
	
	/**
	 * Tokens are read in pairs as key and value. A missing file, or an odd token count that makes
	 * the second next() fail, is only logged, and pairs already read are kept.
	 */
	public static void main(final String[] args) {
		// The scanner is closed however reading ends.
		try (Scanner s = new Scanner(new FileInputStream(CONFIG_FILE))) {
			s.useDelimiter("[\\s=]+");
			while (s.hasNext()) {
				config.put(s.next(), s.next());
			}
		} catch (Exception e) {
			System.out.println("error reading config file");
		}
		// set up the window on the event dispatch thread
		EventQueue.invokeLater(new Runnable() {

			public void run() {
				// true means windowed mode
				boolean windowed = DEFAULT_WINDOWED_MODE; 
				if (config.containsKey(WINDOW)) {
					windowed = Boolean.parseBoolean(config.get(WINDOW));
				} else {
					config.put(WINDOW, Boolean.toString(windowed));
				}
				
				GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
				DisplayMode mode = null;
				DisplayMode[] modes = gd.getDisplayModes();
				// Keeps the last 800 by 600 mode found, whatever its depth or refresh rate. If
				// none is found or fullscreen is unsupported, windowed mode is forced and stored,
				// so it persists after close writes the settings.
				for (int i = 0; i < modes.length; i++) {
					if (modes[i].getWidth() == DEFAULT_RESOLUTION.width && 
						modes[i].getHeight() == DEFAULT_RESOLUTION.height) {
						mode = modes[i];						
					}
				}
				if (mode == null || !gd.isFullScreenSupported()) {
					System.err.println("Error with FSEM");
					windowed = true;
					config.put(WINDOW, Boolean.toString(windowed));
				}
				

				Component c = null;
				// First, try fullscreen mode.
				if (!windowed) { 
					try {
						// create the window and add the window listener
						final JFrame window = new JFrame("SuperCrawl");
						c = window;
						window.setUndecorated(true);
						
						// Set that window to FILL the screen
						gd.setFullScreenWindow(window);
						// display changes to current res
						gd.setDisplayMode(mode);
						window.addWindowListener(windowListener);
						// rendering is done manually
						window.setIgnoreRepaint(true);
						window.setResizable(false);
						window.setFocusTraversalKeysEnabled(false);

						// double buffering
						window.createBufferStrategy(2);
						strategy = window.getBufferStrategy();
						
					} catch (Exception e) {
						System.err.println("Error with FSEM");
						// Falls through to the windowed block below, which replaces c.
						windowed = true;
						config.put(WINDOW, Boolean.toString(windowed));
					}
				} 
				// If that fails, try windowed mode.
				try {
					// The canvas, not the frame, receives input and is sized to the resolution;
					// pack fits the frame around it.
					if (windowed) {
						// create window screen
						JFrame outside = new JFrame("SuperCrawl");
						outside.setResizable(false);
						// create canvas to go in SCREEN
						final Canvas inside = new Canvas();
						c = inside;
						// set the canvas to "resolution"
						inside.setSize(DEFAULT_RESOLUTION);

						// add canvas to window
						outside.add(inside);
						outside.addWindowListener(windowListener);
						outside.pack();
						outside.setLocationRelativeTo(null);
						// windowed mode fully initiated
						outside.setVisible(true);

						// create the canvas buffer strategy, and the
						// strategy to paint with
						inside.createBufferStrategy(2);
						strategy = inside.getBufferStrategy();

						isFullScreen = false;
					}
				}
				// If all else fails, close app
				catch (Exception e) {
					// Runs before isFullScreen is cleared, and then close exits because no engine
					// exists yet.
					printMessage("There has been an error initiating the application. Please verify that\nyou have Java 5.0 or higher installed and try restarting the application."
									, e + " Thrown");
					close();
				}
				
				//and finally set the screen to run!
				screen = new GameEngine(strategy, 
						DEFAULT_RESOLUTION.height, 
						DEFAULT_RESOLUTION.width, config);
				
				// GameEngine is constructed above with height before width. The listeners are
				// added to whichever component is drawn on, and the engine starts only after that.
				c.addKeyListener(screen);
				c.addMouseListener(screen);
				c.addMouseMotionListener(screen);
				screen.start();
			}
		});
	}
}
