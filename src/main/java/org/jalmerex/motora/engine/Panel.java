package org.jalmerex.motora.engine;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * The class responsible for drawing on the canvas. Essentially each of the states of the game inherits from this.
 */
public abstract class Panel implements Serializable {

  protected GameEngine engine;
  protected int height, width;
  /**
   * These are static, so every panel shares one mouse position; setting it through this also
   * changes it for the other panels.
   */
  protected static int mouseX = 0, mouseY = 0;
  protected int mouseDraggedX = 0, mouseDraggedY = 0;
  
  // Contains all the keys that are pressed between each update()
  protected ArrayList<KeyBinding> keyList = new ArrayList<KeyBinding>();
  /**
   * Panels only take what they need from these defaults; subclasses override the ones they handle.
   */
  protected Set<Integer> heldButtons = new HashSet<Integer>();
  
  /**
   * Construct a Panel. A Panel represents a GameState, and represents everything drawn on the GUI component.
   * @param ge the game engine this panel belongs to.
   * @param h the height of the canvas.
   * @param w the width of the canvas.
   */
  public Panel(GameEngine ge, int h, int w) {
    engine = ge;
    height = h;
    width = w;
  }
  
  /**
   * Update any relevant move as the game progresses. 
   */
  public abstract void update();
  
  /**
   * Draw using the Graphics shared with this GameState's canvas.
   * @param g The Graphics object to draw elements with.
   */
  public abstract void render(Graphics g);
  
  public void mouseDragged(int x, int y)
  {
  }
  
  public void MouseClicked(MouseEvent e)
  {
  }
  
  public void keyPressed(int keyCode)
  {
  }
  
  public void setMouseX(int mouseX) {
    this.mouseX = mouseX;
  }

  
  public void setMouseY(int mouseY) {
    this.mouseY = mouseY;
  }
  
  /**
   * Polls for input events on the current panel and acts accordingly as they are received.
   */
  protected final void processInput() {
    // Drains the engine's shared queue in arrival order. For presses it reads the mouse position
    // at processing time, not at the time of the event.
    LinkedList<KeyBinding> queue = engine.getEventQueue();
    while (!queue.isEmpty()) {
      KeyBinding k = queue.remove();
      Point mouseLocation;
      if (k.pressed) {
        mouseLocation = engine.getMouseLocation();
        inputPressed(k.action, mouseLocation.x, mouseLocation.y);
      }
      else
        inputReleased(k.action);
    }
  }
  
  /**
   * Handles a GameAction when an input event has occured.
   * @param gameAction The action that is mapped to the event.
   * @param clickX The x coordinate of the mouse at the time of the event.
   * @param clickY The y coordinate of the mouse at the time of the event.
   */
  public abstract void inputPressed(GameAction gameAction, int clickX, int clickY);
  
  /**
   * Handles releasing a key for games where continuous actions need to be handle (holding
   * left to keep moving left, etc.)
   * @param gameAction The game action being released.
   */
  public abstract void inputReleased(GameAction gameAction);
}
