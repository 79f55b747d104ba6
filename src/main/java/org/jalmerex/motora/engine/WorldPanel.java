/*
 * Runs one level of the game and the screens around it: a timed start image, the world with a HUD,
 * a level-complete or game-over message, and a closing slideshow. Each tick, update handles
 * exactly one of these modes, checked in that order, and render draws the matching one; both read
 * the same flags (displayStartScreenCount, displayGameEnd, levelComplete, dead, paused). Sprites
 * call back into dead, levelCompleted, increaseScore and damageSapphire. resetLevel rebuilds the
 * world, player, ladders and camera from the static level number. Clocks use System.nanoTime
 * readings, with startTime shifted so the start screen and pauses are not counted.
 */
package org.jalmerex.motora.engine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

import org.jalmerex.motora.data.BGM;
import org.jalmerex.motora.data.CODE;
import org.jalmerex.motora.data.LEVEL;
import org.jalmerex.motora.data.SFX;
import org.jalmerex.motora.data.SPRITE;
import org.jalmerex.motora.data.sprite.Ladder;
import org.jalmerex.motora.data.sprite.LadderTop;
import org.jalmerex.motora.data.sprite.Player;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Camera;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.World;

public class WorldPanel extends Panel {
	//id for serialization
	private static final long serialVersionUID = -6050766798191131883L;
	/**
	 * Each unpaused update advances the world by this fixed step, so the game's speed follows the
	 * tick rate rather than wall time.
	 */
	private static final double TIME_STEP = 1d/60d;

	/**
	 * Static, so the level reached survives a new panel; levelCompleted raises it and the end of
	 * the slideshow sets it back to 1.
	 */
	private static int level = 1;
	/**
	 * Levels above this lead to the ending slideshow, and on this level the bears-needed counter
	 * is hidden.
	 */
	private static final int LAST_LEVEL = 5;
	/**
	 * Replaced by a new World each time resetLevel runs.
	 */
	private World world;
	private ImageManager im;
	private SoundManager snd;
	private Camera camera;
	private Player player;
	private boolean paused = false;
	private boolean levelComplete = false;
	private boolean dead = false;
	/**
	 * startTime, endTime and pauseStartTime hold System.nanoTime readings; during the ending,
	 * endTime marks when the current slide started.
	 */
	private long startTime;
	private long endTime;
	private long pauseStartTime;
	/**
	 * Reset to 0 whenever a level is loaded, including a retry after a death.
	 */
	private int score; //Score
	private BufferedImage heartIcon;
	private BufferedImage bearIcon;
	private BufferedImage ammoIcon;

	/****************************************************
	 *												  	*
	 *			End Level Display Message Constant 		*
	 * 												  	*
	 ****************************************************/

	private static final String COMPLETE_STRING = "Congratulations! You beat level ";
	/**
	 * The completion message is COMPLETE_STRING, the finished level, this text, then the time as
	 * minutes:seconds.
	 */
	private static final String COMPLETE_STRING2 = " in ";
	private static final String GAME_OVER_STRING = "Good try! You almost made it!";

	/*********************************************
	 *											 *
	 *				Display Game Timer 			 *
	 *											 * 
	 *********************************************/

	//How long the end of level message is displayed
	private static final long END_DISPLAY_TIME = 4000000000L;

	//formats time into two decimal places
	private final DecimalFormat dft = new DecimalFormat("00.##");

	/**
	 * formats minutes into two digits
	 */
	private final DecimalFormat dft2 = new DecimalFormat("00");

	private static final Font font = new Font("SansSerif", Font.BOLD, 20);
	private static final Font font2 = new Font("SansSerif", Font.BOLD, 20);

	/**
	 * True while the end of the game cutscene is displayed.
	 */
	boolean displayGameEnd;

	/**
	 * Show each cutscene image for five seconds, and the credits for
	 * 20 seconds.
	 */
	private static final long[] GAME_END_DISPLAY_TIME = {5000000000L, 5000000000L, 5000000000L, 5000000000L, 5000000000L, 5000000000L, 20000000000L};

	//Stores the end cutscene images
	BufferedImage[] gameEndSlides = new BufferedImage[7];

	//the index of the image of the current cutscene
	int currentSlide = 0;

	/***********************************************
	 *                                             *
	 *            Start Cutscene                   *
	 * 											   *
	 ***********************************************/

	//The number of ticks till the start screen is removed and the game is started
	private long displayStartScreenCount = 0L;

	/***********************************************
	 *                                             *
	 *              Grapple Logic Values           *
	 *                                             *
	 ***********************************************/

	//The default velocity given to the grapple when fired horizontally
	private static final double MINIMUM_GRAPPLE_VELOCITY = 350.0;

	//The maximum velocity the grapple can have
	private static final double MAXIMUM_GRAPPLE_VELOCITY = 1600.0;

	//Grapple velocity scale factor
	private static final double GRAPPLE_SCALE_FACTOR = 1.7;

	//Maximum distance away from x that you can click while still clicking on x
	private static final double MIN_CLICK_DISTANCE = 6.0;

	//Speed at which the grapple retracts
	private static final double RETRACT_SPEED = 3.6;

	/***********************************************
	 *                                             *
	 *          End Logic Grapple Values           *
	 * 											   *
	 ***********************************************/

	//number of ticks for the start screen
	private static final long START_SCREEN_DISPLAY_TIME = 260L;

	//Stores the level beginning images
	//[0] = level one beginning
	private BufferedImage[] levelStartImage = new BufferedImage[4];

	/**
	 * resetLevel needs im and snd, so those two assignments must stay above it; the icons and
	 * slides are only loaded afterwards.
	 */
	public WorldPanel(GameEngine ge, int height, int width) {
		super(ge, height, width);

		im = ge.getImageManager();
		snd = ge.getSoundManager();
		resetLevel();
		// Only four start images exist, indexed by level - 1, so render draws none on level 5.
		levelStartImage[0] = engine.getImageManager().getImage("org/jalmerex/motora/data/images",
				"levelOneScreen.png");
		levelStartImage[1] = engine.getImageManager().getImage("org/jalmerex/motora/data/images",
				"levelTwoScreen.png");
		levelStartImage[2] = engine.getImageManager().getImage("org/jalmerex/motora/data/images",
				"levelThreeScreen.png");
		levelStartImage[3] = engine.getImageManager().getImage("org/jalmerex/motora/data/images",
				"levelFourScreen.png");

		heartIcon = engine.getImageManager().getImage("org/jalmerex/motora/data/images",
		"heartIcon.png");
		bearIcon = engine.getImageManager().getImage("org/jalmerex/motora/data/images",
				"bearIcon.png");
		ammoIcon = engine.getImageManager().getImage("org/jalmerex/motora/data/images",
				"ammoIcon.png");

		//Load End Images
		gameEndSlides[0] = engine.getImageManager().getImage("org/jalmerex/motora/data/images",
				"cutScene0.png");
		gameEndSlides[1] = engine.getImageManager().getImage("org/jalmerex/motora/data/images",
				"cutScene1.png");
		gameEndSlides[2] = engine.getImageManager().getImage("org/jalmerex/motora/data/images",
				"cutScene2.png");
		gameEndSlides[3] = engine.getImageManager().getImage("org/jalmerex/motora/data/images",
				"cutScene3.png");
		gameEndSlides[4] = engine.getImageManager().getImage("org/jalmerex/motora/data/images",
				"cutScene4.png");
		gameEndSlides[5] = engine.getImageManager().getImage("org/jalmerex/motora/data/images",
				"endScreen.png");

		//Load Credit images
		gameEndSlides[6] = engine.getImageManager().getImage("org/jalmerex/motora/data/images",
				"credits.png");

		//Resets cutscene count upon beginning game
		displayStartScreenCount = START_SCREEN_DISPLAY_TIME;
	}

	/**
	 * Loads the current level afresh: it clears the end and pause flags, restarts the start screen
	 * countdown, stops music, builds the map and optional foreground, places the player and every
	 * map-coded sprite, adds ladders, locks the camera to the player and starts the level's music.
	 * It serves both for moving to the next level and for retrying after a death.
	 */
	private void resetLevel() {
		levelComplete = false;
		displayStartScreenCount = START_SCREEN_DISPLAY_TIME;
		paused = false;
		dead = false;
		snd.stopBGM();
		LEVEL l = LEVEL.getLevel(level);
		world = new World(im.getMap(l.map()),
				engine.getSoundManager());

		// A map with the extra "fg" suffix is an optional foreground layer; if there is none, no
		// foreground is set.
		if (im.getMap(l.map() + "fg") != null)
			world.setForeground(im.getMap(l.map() + "fg"));

		world.addBackground(im.getBackground(l.background()));

		//Create the player
		player = new Player(engine, this, im.getSpriteSequence(l.player()));
		// The player is centred across its tile but set at the tile's top edge; e.g. tile (3, 7)
		// with 32-pixel tiles gives (112, 224).
		Point sapphireLocation = world.getMap().findCode(SPRITE.Jim.code());
		world.addSprite(player,
				new Vector2D((sapphireLocation.x + 0.5) *
						world.getMap().getTileWidth(),
						sapphireLocation.y * world.getMap().getTileHeight()));
		//create sprites
		for (SPRITE s : SPRITE.values()) {
			if (s.genOnLevelLoad()) {
				// Each sprite type matches two consecutive tile codes, its own and the next one,
				// and every match gets a new sprite centred in its tile.
				for (int codeOffset = 0; codeOffset < 2; codeOffset++) {
					for (Point p : world.getMap().findCodes(s.code() + codeOffset)) {
						world.addSprite(s.getSprite().createNew(
								this,
								s.spriteSequenceName() == null ? null : im.getSpriteSequence(s.spriteSequenceName())),
								new Vector2D((p.x + 0.5) * world.getMap().getTileWidth(), (p.y + 0.5) * world.getMap().getTileHeight()));
					}
				}
			}
		}

		//Create Ladder Sprites, starting from each ladder bottom tile (code 32)
		for (Point p : world.getMap().findCodes(CODE.LADDER)) {
			// Walks up from the bottom tile until the tile below row y is LADDER_TOP, or until row
			// 0; e.g. a bottom at row 10 with the top tile at row 6 stops at y = 5.
			int y = p.y;
			while (world.getMap().getCode(p.x, y + 1) != CODE.LADDER_TOP && y > 0) {
				y--;
			}
			// Continuing the example, the ladder is 5 tiles long and centred at 15 / 2 + 1 = 8.5
			// tiles down; both values are scaled by the tile width.
			world.addSprite(new Ladder((p.y - y) * world.getMap().getTileWidth()),
					new Vector2D((p.x + 0.5) * world.getMap().getTileWidth(),
							((p.y + y) / 2d + 1) * world.getMap().getTileWidth()));
			// The ladder top sits in row y, at 5.5 tiles down in the example.
			world.addSprite(new LadderTop(),
					new Vector2D((p.x + 0.5) * world.getMap().getTileWidth(),
							(y + 0.5) * world.getMap().getTileWidth()));
		}

		// The camera is sized to the panel and follows the player with no offset.
		camera = world.createCamera(
				new Vector2D(),
				new Dimension(width, height));
		camera.setLockedToMap(true);
		camera.lockToSprite(player,
				new Vector2D());
		snd.play(l.BGM());
		// This startTime is overwritten on each start-screen tick in update, so the clock really
		// begins when that screen ends.
		startTime = System.nanoTime();
		score = 0;
	}

	/**
	 * The level number is left unchanged, so once END_DISPLAY_TIME has passed after endTime,
	 * update reloads the same level.
	 */
	public void dead() {
		dead = true;
		endTime = System.nanoTime();
	}

	public void levelCompleted() {
		// Repeated calls while the message shows are ignored, so level rises only once per
		// completion.
		if (levelComplete) return;
		engine.getSoundManager().stopBGM();
		endTime = System.nanoTime();
		// niceTime is set but not used.
		long niceTime = 0;
		switch (level) {
			case 1:
				niceTime = 60000000000L;
				break;
			case 2:
				niceTime = 180000000000L;
				break;
			case 3:
				niceTime = 270000000000L;
				break;
			default:
				break;
		}
		snd.play(SFX.BeatLevel);
		// Raised now, so render shows level - 1 as the finished level, and update then chooses the
		// next level or, past LAST_LEVEL, the ending.
		level++;

		levelComplete = true;
	}

	public void addSprite(Sprite s, Vector2D position) {
		world.addSprite(s, position);
	}

	public void damageSapphire(int points) {
		player.damage(points);
	}

	public void increaseScore(int points) {
		score += points;
	}

	/**
	 * Calling this again while paused keeps the first pause start time.
	 */
	public void pause() {
		if (!paused) {
			paused = true;
			pauseStartTime = System.nanoTime();
		}
	}

	@Override
	public void inputPressed(GameAction g, int x, int y) {
		if (displayGameEnd) {
			// Any input skips the current slide: endTime plus the slide time wraps to a value near
			// Long.MIN_VALUE, so update's check passes on its next tick for ordinary nanoTime
			// readings.
			endTime = Long.MAX_VALUE;
			return;
		}
		if (displayStartScreenCount > 0) {
			// Any input ends the start screen early and is not passed on to the player.
			displayStartScreenCount = 0;
			return;
		}
		if (paused && g == GameAction.Pause) {
			paused = false;
			// Moves the start forward by the paused span so the clock leaves it out; e.g. after a
			// 3 s pause, startTime moves 3 s later.
			startTime += System.nanoTime() - pauseStartTime;
			return;
		} else if (paused)
			return;
		// Only these six actions reach the player; the rest are ignored here.
		switch (g) {
			case Jump:
			case MoveLeft:
			case MoveRight:
			case MoveUp:
			case MoveDown:
			case Shoot:
				player.actionPressed(g);
				break;
			case Pause:
				pause();
				break;
			default:
				break;
		}
	}

	@Override
	public void inputReleased(GameAction g) {
		// Releases go through while paused too, so a key let go during the pause is not still
		// taken as held once play resumes.
		switch (g) {
			// Only jump and horizontal moves are passed on when released; releases of the other
			// actions are dropped.
			case Jump:
			case MoveLeft:
			case MoveRight:
				player.actionReleased(g);
				break;
			default:
				break;
		}
	}

	@Override
	public void render(Graphics g) {
		if (g == null)
			return;
		// The start screen comes before everything else; on level 5 nothing is drawn while it
		// counts down.
		if (displayStartScreenCount > 0) {
			if (level <= 4) {
				g.drawImage(levelStartImage[level - 1], 0, 0, null);
			}
			return;
		}
		if (displayGameEnd) {
			// A slide whose image is null is not drawn.
			if (gameEndSlides[currentSlide] != null) {
				g.drawImage(gameEndSlides[currentSlide], 0, 0, null);
			}
			return;
		}
		world.render(g, new Vector2D());
		if (paused) {
			String s = "Press " + KeyEvent.getKeyText(GameAction.Pause.
					defaultValues()[0]) + " to Unpause";
			//draw on top
			g.setColor(Color.RED);
			g.setFont(font);
			FontMetrics metrics = g.getFontMetrics();
			// Centres the text: x is half the spare width, and y is half the height left after the
			// font's line height.
			g.drawString(s, (width - metrics.stringWidth(s)) / 2,
					(height - metrics.getHeight()) / 2);
		}
		// The game-over and completion messages replace the HUD but are drawn over the world
		// rendered above.
		if (dead) {
			g.setColor(Color.BLUE);
			g.setFont(font);
			FontMetrics metrics = g.getFontMetrics();
			g.drawString(GAME_OVER_STRING, (width -
					metrics.stringWidth(GAME_OVER_STRING)) / 2,
					(height - metrics.getHeight()) / 2);
		} else if (levelComplete) {
			// Splits the elapsed nanoseconds into whole minutes and the remaining seconds; e.g.
			// 125.5 s gives 2 and 5.5, shown as 02:05.5.
			int minutes = (int) ((endTime - startTime) / 60000000000L);
			double seconds = (((endTime - startTime) % 60000000000L)
					/ 1000000000d);
			StringBuilder sb = new StringBuilder(COMPLETE_STRING).append(level - 1).
			append(COMPLETE_STRING2).append(dft2.format(minutes)).append(":").append(dft.format(seconds));
			g.setColor(Color.WHITE);
			g.setFont(font);
			FontMetrics metrics = g.getFontMetrics();
			g.drawString(sb.toString(), (width - metrics.stringWidth(sb.toString())) / 2,
					(height - metrics.getHeight()) / 2);
		} else {
			g.setFont(font2);
			long time = System.nanoTime();
			g.setColor(new Color(0.8f, 0, 0));
			int minutes;
			double seconds;
			// While paused the clock shows the time up to the pause start, so it stands still.
			if (paused) {
				minutes = (int) ((pauseStartTime - startTime) /
						60000000000L);
				seconds = (((pauseStartTime - startTime) % 60000000000L)
						/ 1000000000d);

			} else {
				minutes = (int) ((time - startTime) / 60000000000L);
				seconds = (((time - startTime) % 60000000000L)
						/ 1000000000d);

			}
			StringBuilder sb = new StringBuilder(dft2.format(minutes)).append(":")
					.append(dft.format(seconds));
			g.drawString(sb.toString(), 10, 30);
			g.drawString(new StringBuilder("Score: ").append(score).toString(),
					10, 50);
			// HUD positions are fixed pixel coordinates, with the icons at x = 550 beside their
			// text at x = 600.
			g.drawString(new StringBuilder("Ammo: ").append(player.getAmmo()).toString(),
					600, 60);
			g.drawString(new StringBuilder("Health: ").append(player.getHealth()).toString(),
					600, 30);
			if (heartIcon != null) g.drawImage(heartIcon, 550, 5, null);
			if (ammoIcon != null) g.drawImage(ammoIcon, 550, 38, null);
			if (level != LAST_LEVEL) {
				g.drawString(new StringBuilder("Bears Needed: ").append(player.
						getBearsNeeded()).toString(),
						600, 90);
				if (bearIcon != null) g.drawImage(bearIcon, 550, 70, null);
			}
			
		}
		
		//display fps
		if (engine.debug) {
		  engine.drawFPS(g);
		}
	}

	@Override
	public void update() {
		// Counts down once per tick from START_SCREEN_DISPLAY_TIME, while input is still read so
		// that a press can end it early.
		if (displayStartScreenCount > 0) {
			displayStartScreenCount--;
			// The level clock starts when the start screen ends, so its time is not counted.
			startTime = System.nanoTime();
			processInput();
			return;
		}
		if (displayGameEnd) {
			//As each image is displayed, the endTime is reset to when that image first starts to display
			if (System.nanoTime() > endTime + GAME_END_DISPLAY_TIME[currentSlide]) {
				currentSlide++;
				// After the last slide, currentSlide steps back so render keeps a valid index, the
				// game returns to the menu and level starts again at 1.
				if (currentSlide >= GAME_END_DISPLAY_TIME.length) {
					currentSlide--;
					engine.setNextGameState(GameState.Menu);
					level = 1;
				} else  {
					endTime = System.nanoTime();
				}
			}
			processInput();
			return;
		}
		// After a death or completion the world stops and input is not read. After
		// END_DISPLAY_TIME (4 s), the ending starts if level has passed LAST_LEVEL; otherwise
		// resetLevel loads the current level.
		if (levelComplete || dead) {
			if (System.nanoTime() > endTime + END_DISPLAY_TIME) {
				if (level > LAST_LEVEL) {
					// Clearing levelComplete and dead keeps this branch from running again, and
					// endTime now times the first slide.
					displayGameEnd = true;
					endTime = System.nanoTime();
					levelComplete = false;
					dead = false;
					snd.stopBGM();
					snd.play(BGM.Ending);
				} else
					resetLevel();
			}
			return;
		}
		// While paused, input is read but the world is frozen; otherwise the world moves one step
		// before input is handled.
		if (paused)
			processInput();
		else {
			world.update(TIME_STEP);
			processInput();
		}
	}

	public World getWorld() {
		return world;
	}

	public GameEngine getEngine() {
		return engine;
	}
}
