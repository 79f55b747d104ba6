package org.jalmerex.motora.engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferStrategy;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.jalmerex.motora.data.BGM;

/**
 * The game engine. It sits as a loosely coupled layer between the Panel and the Window,
 * running the game loop and dispatching input.
 */
public class GameEngine implements KeyListener, MouseListener, MouseMotionListener
{
	public static final String IMAGE_PATHNAME = "org/jalmerex/motora/data/images";
	private static final String IMAGE_DATA_FILENAME_ANIMATIONS = "images.dat";
	private static final String IMAGE_DATA_FILENAME_MAP1 = "level01.dat";
	private static final String IMAGE_DATA_FILENAME_MAP2 = "level02.dat";
	private static final String IMAGE_DATA_FILENAME_MAP3 = "level03.dat";
	private static final String IMAGE_DATA_FILENAME_MAP4 = "level04.dat";
	private static final String IMAGE_DATA_FILENAME_MAP_BOSS = "boss.dat";
	private static final String IMAGE_DATA_FILENAME_BG = "background.dat";
        public final boolean debug = false;
	private final BufferStrategy strategy;
	public final int width;
	public final int height;
	
	private final Map<String, String> config;
	
	/**
	 * make no more than this number of updates per render
	 * negative or 0 mean no (software) frame skipping
	 */
	private static final int MAX_FRAME_SKIPS = 5;
	private static final int MAX_NO_WAITS = 15;
	public static final double FPS = 60.0;
	private static final long period = (long)(1e9 /* 1s in nanoseconds */ / FPS); // 60 fps
	private ImageManager im;
	private SoundManager snd;
	private static final Font font = new Font("SansSerif", Font.BOLD, 12);
	private final DecimalFormat df = new DecimalFormat("0.##"); // 2 dp
	private final DecimalFormat dfs = new DecimalFormat("0.####"); // 4 dp
	
	/**
	 * statistics for main loop
	 */
	private static final long PREFERRED_STATS_INTERVAL = 3000000000L; // 3 seconds in nanoseconds 
	private long fpsUpdateTime = 0;
	private static final long FPS_UPDATE_INCREMENT = 500000000L; // half second
	private long gameStartTime;
	private long gameEndTime;
	private long currentGameTime;
	private long prevStatsTime = 0;
	private long frameCount = 0;
	private long frameSkip;
	private long totalFrameCount = 0;
	private long totalFrameSkip;
	private long expectedStatsInterval = 0;
	private long actualStatsInterval = 0;
	private double timingError = 0.0;
	private double currentAveUPS = 0.0, currentAveFPS = 0.0;
	private double aveUPS = 0.0, aveFPS = 0.0;
	private ArrayList<String> stats = new ArrayList<String>();

	/**
	 * used at game termination to stop the thread running the game loop
	 */
	private volatile boolean running = false;
	
	/**
	 * suspended pauses updates; ended is set once the game loop has finished
	 */
	private volatile boolean suspended = false, ended = false;
	
	/**
	 * if this is set, the loop neither updates nor renders the current panel
	 */
	private volatile boolean noDraw = false;
	
	private Panel gameState = null;
	private BGM lastBGM;
	
	private HashMap<Integer, GameAction> keyAssigns = new HashMap<Integer,GameAction>();
	private EnumMap<GameAction, Boolean> keyStates = new EnumMap<GameAction, Boolean>(GameAction.class);
	private LinkedList<KeyBinding> eventQueue = new LinkedList<KeyBinding>();
	private Point currentMousePosition = new Point();
	private GameState nextState = GameState.Unspecified;
	
	public GameEngine(BufferStrategy s, int _h, int _w, Map<String, String> config)
	{
		this.config = config;
		setKeyControls();
                strategy = s;
		height = _h;
		width = _w;
		
		Driver.printMessageNoWindow("Loading...", null);
		
		im = new ImageManager();
		
		// all images are loaded here at once
		im.loadImage(IMAGE_PATHNAME, IMAGE_DATA_FILENAME_ANIMATIONS);
		im.loadImage(IMAGE_PATHNAME, IMAGE_DATA_FILENAME_MAP1);
		im.loadImage(IMAGE_PATHNAME, IMAGE_DATA_FILENAME_MAP2);
		im.loadImage(IMAGE_PATHNAME, IMAGE_DATA_FILENAME_MAP3);
		im.loadImage(IMAGE_PATHNAME, IMAGE_DATA_FILENAME_MAP4);
		im.loadImage(IMAGE_PATHNAME, IMAGE_DATA_FILENAME_MAP_BOSS);
		im.loadImage(IMAGE_PATHNAME, IMAGE_DATA_FILENAME_BG);
		
		snd = new SoundManager();
		setGameIndex(GameState.Menu);
	}
	
	private void setKeyControls()
	{
		keyAssigns.clear();
		keyStates.clear();
		for(GameAction ga : GameAction.values())
		{
			// every action starts out released
			keyStates.put(ga, false);
			// A configured pair such as "37, 39" replaces the action's default keys. A key is
			// taken only if no earlier action already holds it, and malformed or short values
			// leave the defaults in place.
			if(config.containsKey(ga.toString()))
			{
				String s = config.get(ga.toString());
				String[] vals = s.split("[\\s,]+");
				try
				{
					int key1 = Integer.parseInt(vals[0]);
					int key2 = Integer.parseInt(vals[1]);
					if(!keyAssigns.containsKey(key1))
						ga.defaultValues()[0] = key1;
					if(!keyAssigns.containsKey(key2))
						ga.defaultValues()[1] = key2;
				}
				catch(Exception e)
				{}	
			}
			// Both keys of the action are mapped, whether they came from config or the defaults. A
			// later action that uses the same key takes it over.
			for(int value : ga.defaultValues())
			{
				keyAssigns.put(value, ga);
			}
		}	
	}
	
	private void writeKeyControls()
	{
		for(GameAction ga : GameAction.values())
		{
			config.put(ga.toString(), new StringBuilder().append(ga.defaultValues()[0]).append(",")
					.append(ga.defaultValues()[1]).toString());
		}
	}
	
	/**
	 * Binds key to the given slot of action g. Fails if key is already bound.
	 */
	public boolean reassignKey(GameAction g, int slot, int key)
	{
		// A key already bound, even to this same action and slot, is rejected, so no key is ever
		// shared between actions.
		if(keyAssigns.containsKey(key))
			return false;
		// The action's old key in this slot is unbound before the new one is stored, so one action
		// keeps exactly two keys.
		keyAssigns.remove(g.defaultValues()[slot]);
		g.defaultValues()[slot] = key;
		keyAssigns.put(key, g);
		return true;
	}
	
	public LinkedList<KeyBinding> getEventQueue()
	{
		return eventQueue;
	}
	
	public boolean isActionPressed(GameAction g)
	{
		if(keyStates.containsKey(g))
			return keyStates.get(g);
		return false;
	}
	
	public Point getMouseLocation()
	{
		/*
		 * Return a copy of the point. Don't allow the user to mess with the
		 * values of the field variable
		 * 
		 * That would make things inconsistent
		 */
		return new Point(currentMousePosition);
	}
	
	public ImageManager getImageManager()
	{
		return im;
	}
	
	public SoundManager getSoundManager()
	{
		return snd;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public void end()
	{
		running = false;
	}
	
	/**
	 * Stops the music and replaces the current panel with a new one for gs.
	 */
	private void setGameIndex(GameState gs)
	{
		// if the music is still playing for some reason, this will stop it
		snd.stopBGM();
		// The new panel is built with the engine's height and width in that order.
		gameState = gs.createPanel(this, height, width);
		// Run the GC after each Panel changeover, which
		// is the largest influx of memory operations
		System.gc();
	}
	
	public void setNextGameState(GameState gs)
	{
		nextState = gs;
	}
	
	public void start()
	{
		Thread t = new Thread (new Runnable()
		{
		/* 
		 * Fixed-period game loop at FPS updates per second. Sleeps off the rest of each
		 * period and, when frames run long, catches up with extra updates without rendering.
		 */
		public void run()
			{
			System.gc(); // run gc before each game starts to make sure there's plenty of room
			
			long beforeTime, afterTime, timeDif, sleepTime, overSleepTime = 0L, excess = 0L;
			int noDelays = 0;
			
			running = true;
			beforeTime = gameStartTime = System.nanoTime();
			prevStatsTime = gameStartTime;
			while(running)
			{
				// switch panels requested through setNextGameState
				if(nextState != GameState.Unspecified)
				{
					setGameIndex(nextState);
					// The request is cleared after the switch. A new request made during
					// setGameIndex would be overwritten here.
					nextState = GameState.Unspecified;
				}
				if(!suspended && !noDraw)
					gameState.update();
				if(!noDraw)
				{
					Graphics g = strategy.getDrawGraphics();
					gameState.render(g);
					strategy.show();
					g.dispose();
				}
				
				afterTime = System.nanoTime();
				timeDif = afterTime - beforeTime;
				// Sleep time is what remains of the period after this frame's work, minus whatever
				// the previous sleep overran. At 60 FPS the period is 16,666,666 ns, so a 10 ms
				// frame after a 1 ms oversleep leaves about 5.67 ms to sleep.
				sleepTime = (period - timeDif) - overSleepTime;
				if (sleepTime > 0)
				{
					try // so long as we've slept less than we have to...
					{
						// Thread.sleep takes milliseconds, so the nanosecond remainder is
						// truncated to whole milliseconds; the shortfall is picked up through
						// overSleepTime on the next pass.
						Thread.sleep(sleepTime / 1000000L /* 1000000 nanoseconds in 1ms*/); //nap-time!
						// The amount slept beyond what was asked for is recorded here and
						// subtracted from the next period, so the average loop time stays near the
						// period.
						overSleepTime = (System.nanoTime() - afterTime) - sleepTime;
						// we're unlikely to sleep EXACTLY how long flagged for
					}
					catch(InterruptedException ex){}				
				}
				else // loop ran too long so avoid sleeping
				{
					// this game is about to run at less than the desired FPS. oops!
					excess -= sleepTime;
					// After an overrun there is no oversleep to carry forward, but the overrun
					// itself builds up in excess.
					overSleepTime = 0L;
                    // yield every MAX_NO_WAITS frames without a sleep
					if(++noDelays >= MAX_NO_WAITS)
					{
						// A loop that never sleeps would starve other threads, so after
						// MAX_NO_WAITS frames in a row without a sleep it gives up its time slice
						// once.
						Thread.yield();
						noDelays = 0;
					}
				}
       
				// The next frame is timed from here, so the catch-up updates below count toward
				// that frame's time.
				beforeTime = System.nanoTime();
               /* If frame animation is taking longer than usual then do some more update calls
                * to avoid big jumps.
                */
                int skips = 0;
                // Each whole period of accumulated lateness pays for one update without a render,
                // with at most MAX_FRAME_SKIPS per frame. Any excess above that carries over to
                // later frames.
                while ((excess > period) && (skips < MAX_FRAME_SKIPS))
                    {
						excess -= period;
						// Catch-up updates follow the same rule as the main update and are skipped
						// while suspended or in noDraw.
						if(!suspended && !noDraw)
							gameState.update();
						skips++;
					}
                frameSkip += skips;
			}
			gameEndTime = System.nanoTime();
			// Key bindings are written back to config only after the loop exits, so reassignments
			// made during play last only if end() is called.
			writeKeyControls();
			// lets an external caller see that the loop has finished
			ended = true;
			}

		});
		t.start();
	}
	
	/**
	 * Pauses or resumes the game, releasing all actions and stopping or
	 * resuming the music.
	 * 
	 * @param sus
	 */
	public void setSuspended(boolean sus)
	{
		suspended = sus;
		// Every action is released, so keys held at the moment of pausing do not stay pressed once
		// play resumes.
		for(GameAction ga : keyStates.keySet())
		{
			keyStates.put(ga, false);
		}
		if(sus && gameState instanceof WorldPanel)
			((WorldPanel) gameState).pause();
		
		if(sus)
		{
			// The current music is saved and restored on resume. Resuming without an earlier
			// suspend plays whatever lastBGM holds.
			lastBGM = snd.getBGM();
			snd.stopBGM();
		}
		else
			snd.play(lastBGM);
	}
	
	public void setNoDraw(boolean b)
	{
		noDraw = b;
	}
	
	public boolean ended()
	{
		return ended;
	}
	
	/*
	 * =====================================
	 * 
	 *   METHODS FOR DRAWING TO THE SCREEN
	 * 
	 * =====================================
	 */
	void drawFPS(Graphics g)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("FPS: ");
		sb.append(df.format(currentAveFPS));
		
		g.setFont(font);
		
		// The FPS colour steps down at 100%, 75%, 50% and one third of the target rate.
		if(currentAveFPS >= FPS)
			g.setColor(Color.GREEN);
		else if(currentAveFPS >= FPS * 0.75)
			g.setColor(Color.BLUE);
		else if(currentAveFPS >= FPS * 0.5)
			g.setColor(Color.YELLOW);
		else if(currentAveFPS >= FPS / 3.0)
			g.setColor(Color.ORANGE);
		else
			g.setColor(Color.RED);

		
		g.drawString(sb.toString(), 10, 30);
	}
	
	void drawMessages(Graphics g, ArrayList<String> messageList, int numDisp)
	{
		// No more than the available number of messages are shown. The newest message is drawn
		// lowest, 15 px above the bottom edge.
		if(messageList.size() < numDisp)
			numDisp = messageList.size();
		for(int i=0; i<numDisp; i++)
		{
			g.setColor(Color.WHITE);
			g.drawString(messageList.get(messageList.size() - i - 1), 
					10, (getHeight()-(15 * (i+1))));
		}
	}
	
	/*
	 * ======================================
	 * 
	 *   METHODS FOR STATISTICS AND STORAGE
	 * 
	 * ======================================
	 */
	
	public void storeStats()
	{
       frameCount++;
       // expectedStatsInterval is the reporting interval
       expectedStatsInterval += period;
       // Frames are counted in units of period, so after 180 frames at 60 FPS the expected
       // interval reaches 3 s and a full report is made.
       if (expectedStatsInterval >= PREFERRED_STATS_INTERVAL)
       {
       currentGameTime = System.nanoTime();
       actualStatsInterval = (currentGameTime-prevStatsTime);
       prevStatsTime = currentGameTime;
       // Timing error is a percentage of the expected interval. For example, 3.06 s actual against
       // 3 s expected gives 2%.
       timingError = (actualStatsInterval - expectedStatsInterval) / (expectedStatsInterval / 100.0);
       // calculating frames per second and updates per second
       currentAveUPS = (frameCount + frameSkip)
       / (actualStatsInterval / 1000000000.0);
       currentAveFPS = (
               frameCount)
       / (actualStatsInterval / 1000000000.0);
       /*
        * more diagnostics
        */
       totalFrameCount += frameCount;
       totalFrameSkip += frameSkip;
       aveUPS = (
               totalFrameCount + totalFrameSkip)
       / ((
               currentGameTime-gameStartTime) / 1000000000.0);
       aveFPS = (
               totalFrameCount)
       / ((
               currentGameTime-gameStartTime) / 1000000000.0);
       // add to helpful statistics
      stats.add(new StringBuilder().append(dfs.format(expectedStatsInterval / 1000000000.0)).append(
               "s, ").append(dfs.format(actualStatsInterval / 1000000000.0)).append(
               "s, ").append(dfs.format(timingError)).append("%err ").append(
               frameSkip).append("/").append(totalFrameSkip).append(
               " skips ").append(df.format(currentAveFPS)).append(" ").append(
               df.format(aveFPS)).append(" afps ").append(df.format(currentAveUPS)).append(
               " ").append(df.format(aveUPS)).append(" aups").toString());
       expectedStatsInterval = 0;
       // fpsUpdateTime is reset together with expectedStatsInterval, so the half-second FPS
       // refresh starts again at the start of each reporting interval.
       fpsUpdateTime = 0;
       frameCount = 0;
       frameSkip = 0;
       }
       
       /*
        * Every FPS_UPDATE_INCREMENT, we will update this FPS.
        */
       else if(expectedStatsInterval >= fpsUpdateTime)
       {
    	   // The on-screen FPS is refreshed about every half second inside a reporting interval,
    	   // using the frames counted since the last report.
    	   fpsUpdateTime += FPS_UPDATE_INCREMENT;
    	   currentAveFPS = frameCount / ((System.nanoTime()-prevStatsTime)/1000000000.0);
       }
	}
	
	/**
	 * Prints the overall timing diagnostics.
	 */
	public void printStats()
	{
		// gameEndTime is set when the game loop ends, so this is meant to be called after end() once
		// ended() is true.
		actualStatsInterval = (gameEndTime-prevStatsTime);
           timingError = (actualStatsInterval - expectedStatsInterval) / (expectedStatsInterval / 100.0);
           currentAveUPS = (frameCount + frameSkip)
           / (actualStatsInterval / 1000000000.0);
           currentAveFPS = (
                   frameCount)
           / (actualStatsInterval / 1000000000.0);
           totalFrameCount += frameCount;
           totalFrameSkip += frameSkip;
           aveUPS = (
                   totalFrameCount + totalFrameSkip)
           / ((
                   gameEndTime-gameStartTime) / 1000000000.0);
           aveFPS = (
                   totalFrameCount)
           / ((
                   gameEndTime-gameStartTime) / 1000000000.0);
           
          stats.add(new StringBuilder().append(dfs.format(expectedStatsInterval / 1000000000.0)).append(
                   "s, ").append(dfs.format(actualStatsInterval / 1000000000.0)).append(
                   "s, ").append(dfs.format(timingError)).append("%err ").append(
                   frameSkip).append("/").append(totalFrameSkip).append(
                   " skips ").append(df.format(currentAveFPS)).append(" ").append(
                   df.format(aveFPS)).append(" afps ").append(df.format(currentAveUPS)).append(
                   " ").append(df.format(aveUPS)).append(" aups").toString());
                   System.out.println();
                   System.out.println(new StringBuilder().append(
                           "Frames Renderred/Frames Skipped: ").append(
                           totalFrameCount).append(" / ").append(totalFrameSkip).toString());
                   System.out.println(new StringBuilder().append("Ave FPS: ")
                           .append(df.format(aveFPS)).toString());
                   System.out.println(new StringBuilder().append("Ave UPS: ")
                           .append(df.format(aveUPS)).toString());
                   System.out.println(new StringBuilder().append("Total Time: ")
                           .append(dfs.format((gameEndTime-gameStartTime) / 1000000000.0))
                           .append("s").toString());
	}
	
	/*
	 * ===============
	 * 
	 *   GET AND SET
	 * 
	 * ===============
	 * 
	 */
	
	public boolean getState(GameAction ga)
	{
		// This throws if the action has no entry, whereas isActionPressed returns false.
		return keyStates.get(ga);
	}

	/*
	 * ===============================
	 * 
	 *   IMPLEMENTED KEY LISTENERS
	 * 
	 * ===============================
	 */
	public void keyTyped(KeyEvent e){}

	public void keyPressed(KeyEvent e)
	{
		/*
		 * key controls that target the Driver class
		 */
		int kc = e.getKeyCode();
		// Escape on the menu closes the program. Everywhere else it asks to return to the menu.
		if (e.getKeyChar() == KeyEvent.VK_ESCAPE){
                    
                    // if we're currently on a menuPanel
                    if(gameState instanceof MenuPanel)
                    {
                        Driver.close();
                        return;
                    }
                    setNextGameState(GameState.Menu);
		} else if((e.getKeyChar() == KeyEvent.VK_BACK_SPACE)&&gameState instanceof WorldPanel){
                    // backspace triggers WorldPanel.dead()
                    ((WorldPanel) gameState).dead();
                    return;
		}
		// the options panel handles raw key codes too
                if(gameState != null)
				{
                    if( gameState instanceof OptionsPanel ) 
                    gameState.keyPressed(kc);
				}
		
		
		if(keyAssigns.containsKey(kc))
		{
			GameAction action = keyAssigns.get(kc);
			// Key auto-repeat sends repeated presses; only the first one queues an event until the
			// key is released.
			if(!keyStates.get(action))
			{
				keyStates.put(action, true);
				// both presses and releases are queued; the ones
				// created here always represent the press
				eventQueue.add(new KeyBinding(action, true));
			}
		}
		
	}
	
	public void keyReleased(KeyEvent e)
	{
		int kc = e.getKeyCode();
		if(keyAssigns.containsKey(kc))
		{
			GameAction action = keyAssigns.get(kc);
			if(keyStates.get(action))
			{
				keyStates.put(action, false);
				eventQueue.add(new KeyBinding(action, false));
			}
		}
	}
	
	/*
	 * =============
	 * 
	 *   MOUSE LISTENER
	 * 
	 * =============
	 */
	
	public void mouseClicked(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	
	public void mousePressed(MouseEvent e)
	{
		int b = e.getButton();
		// Mouse button numbers share the same key map as key codes, so a binding value can be
		// either a key or a button.
		if(keyAssigns.containsKey(b))
		{
			GameAction action = keyAssigns.get(b);
			if(!keyStates.get(action))
			{
				keyStates.put(action, true);
				eventQueue.add(new KeyBinding(action, true));
			}
		}
	}
	
	public void mouseReleased(MouseEvent e)
	{
		int b = e.getButton();
		if(keyAssigns.containsKey(b))
		{
			GameAction action = keyAssigns.get(b);
			if(keyStates.get(action))
			{
				keyStates.put(action, false);
				eventQueue.add(new KeyBinding(action, false));
			}
		}
		// the options and menu panels handle clicks themselves
                if(gameState != null)
				{	
                    // Clicks reach these panels on release, after any bound action has been
                    // released.
                    if(gameState instanceof OptionsPanel || gameState instanceof MenuPanel)
                        gameState.MouseClicked(e);
				}
	}
	
	/*
	 * =============
	 * 
	 *   MOUSE MOTION LISTENER
	 * 
	 * =============
	 */
	
	public void mouseMoved(MouseEvent e)
	{
		currentMousePosition.x = e.getX();
		currentMousePosition.y = e.getY();
		if(gameState != null)
		{	// follow the mouse
			gameState.setMouseX(currentMousePosition.x);
			gameState.setMouseY(currentMousePosition.y);
		}
	}
	public void mouseDragged(MouseEvent e)
	{
	}
}
