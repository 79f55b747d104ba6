package org.jalmerex.motora.world;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;

import org.jalmerex.motora.data.SFX;
import org.jalmerex.motora.engine.Driver;
import org.jalmerex.motora.engine.SoundManager;
import org.jalmerex.motora.vectormath.Vector2D;

/**
 * Owns the map, sprites, cameras, backgrounds and rope, and renders them back to front.
 */
public class World implements Serializable
{
    private static final long serialVersionUID = 5516348342964766561L;

    private SoundManager snd;
    private GameMap map;
    private GameMap foreground;
    private double defaultTimeStep;
    private ArrayList<Sprite> sprites = new ArrayList<Sprite>();
    private ArrayList<Background> backgrounds = new ArrayList<Background>(1);
    private ArrayList<Camera> cameras = new ArrayList<Camera>(1);
    private Camera camera;
    private Rope rope = null;
    private CollisionManager collision;
    private TunnelManager tunnel;
    private ArrayList<String> messageList = new ArrayList<String>();
    public final int NUM_MESSAGES_DISPLAY = 16;
    private boolean ropeTaut = true;


    /**
     * The map must be set before the TunnelManager is built, since it scans the map in its
     * constructor.
     */
    public World(GameMap map, SoundManager snd)
    {
        this.snd = snd;
        this.map = map;
        foreground = null;
        collision = new CollisionManager(this);
        tunnel = new TunnelManager(this);
        addMessage("World created");
    }


    public void setForeground(GameMap foreground)
    {
        this.foreground = foreground;
    }

    /**
     * Renders the world to the graphics object g using the specified image
     * offset
     *
     * @param g
     * @param offset
     */
    public void render(Graphics g, Vector2D offset)
    {
        // Needs a default camera; with none created, camera is null and this throws
        // NullPointerException.
        double leftEdge = camera.getLeftEdge();
        double topEdge = camera.getTopEdge();
        int x = (int)leftEdge;
        int y = (int)topEdge;
        int w = (int)(camera.getRightEdge()-leftEdge);
        int h = (int)(camera.getBottomEdge()-topEdge);

        g.setColor(Color.GRAY);
        // Clears a fixed 800 by 600 area regardless of the camera size.
        g.fillRect(0, 0, Driver.DEFAULT_RESOLUTION.width, Driver.DEFAULT_RESOLUTION.height);

        // Drawing order sets layering: backgrounds, map, rope, sprites, then foreground on top.
        for (Background b : backgrounds)
        {
            b.render(g, x, y, w, h, offset);
        }

        map.render(g, x, y, w, h, offset);
        if (rope != null)
        {
            rope.render(g, camera, offset);
        }

        for (Sprite s : sprites)
        {
            s.render(g, camera, offset);
        }

        if (foreground != null)
        {
            foreground.render(g, x, y, w, h, offset);
        }
    }

    public void playSound(SFX sfx)
    {
        snd.play(sfx);
    }

    /**
     * Updates the world for the given amount of time in seconds
     *
     * @param seconds
     */
    public synchronized void update(double seconds)
    {
        // Collisions are resolved before cameras move, so cameras follow this step's sprite
        // positions.
        collision.update(seconds);
        for (Camera c : cameras)
        {
            c.updatePosition(seconds);
        }
    }

    /**
     * Updates the world for the default time
     */
    public synchronized void update()
    {
        // Uses 0 until setDefaultTimeStep is called.
        update(defaultTimeStep);
    }

    /**
     * Sets default time
     *
     * @param seconds
     */
    public void setDefaultTimeStep(double seconds)
    {
        defaultTimeStep = seconds;
    }

    /**
     * Gets the world's map
     *
     * @return The map
     */
    public GameMap getMap()
    {
        return map;
    }

    /**
     * Gets the world's foreground
     *
     * @return The foreground
     */
    public GameMap getForeground()
    {
        return foreground;
    }

    public TunnelManager getTunnelManager()
    {
        return tunnel;
    }


    /**
     * Adds the background to the world
     *
     * @param background
     */
    public void addBackground(Background background)
    {
        if (!backgrounds.contains(background))
        {
            backgrounds.add(background);
        }
    }

    /**
     * Gets the world's backgrounds
     *
     * @return backgrounds
     */
    public Background[] getBackgrounds()
    {
        return backgrounds.toArray(new Background[0]);
    }

    /**
     * Checks if the world contains the given background
     *
     * @param b the background to find
     * @return true if the world contains b
     */
    public boolean containsBackground(Background b)
    {
        return backgrounds.contains(b);
    }

    /**
     * Removes the background from the world if it is present
     *
     * @param b
     * @return true if the background was removed, otherwise false
     */
    public boolean removeBackground(Background b)
    {
        return backgrounds.remove(b);
    }

    /**
     * Creates a new camera and adds it to the world
     *
     * @param position   the initial position of the camera
     * @param dimension
     * @return the new camera
     */
    public Camera createCamera(Vector2D position, Dimension dimension)
    {
        // The first camera created becomes the default used by render.
        Camera c = new Camera(position, dimension, this);
        if (cameras.isEmpty())
        {
            camera = c;
        }
        cameras.add(c);
        return c;
    }

    /**
     * Creates a new camera and adds it to the world
     *
     * @param dimension
     * @return the new camera
     */
    public Camera createCamera(Dimension dimension)
    {
        return createCamera(new Vector2D(0, 0), dimension);
    }

    /**
     * Gets the world's cameras
     *
     * @return the world's cameras
     */
    public Camera[] getCameras()
    {
        return cameras.toArray(new Camera[0]);
    }

    /**
     * Checks if the world contains the given camera
     *
     * @param c the camera to find
     * @return true if the world contains c
     */
    public boolean containsCamera(Camera c)
    {
        return cameras.contains(c);
    }

    /**
     * Returns the default camera, used for rendering
     *
     * @return the default camera
     */
    public Camera getDefaultCamera()
    {
        return camera;
    }


    /**
     * Sets the default camera, used for rendering
     *
     * @param c the camera to set as the default
     * @throws NullPointerException if the world does not contain the given camera
     */
    public void setDefaultCamera(Camera c)
            throws NullPointerException
    {
        if (cameras.contains(c))
        {
            camera = c;
        }
        else
        {
            // Keeps the default camera always one of this world's cameras.
            throw  new NullPointerException("Camera not found: "+c);
        }
    }

    /**
     * Removes the camera from the world if it is present
     *
     * @param c
     * @return true if the camera was removed, otherwise false
     */
    public boolean removeCamera(Camera c)
    {
        boolean removed = cameras.remove(c);

        // Removing the default camera falls back to the first remaining one, or to null, after
        // which render fails.
        if (camera == c)
        {
            if (cameras.isEmpty())
            {
                camera = null;
            }
            else
            {
                camera = cameras.get(0);
            }
        }

        return removed;
    }


    /**
     * Adds the given sprite at the given position
     *
     * @param s sprite to add
     * @param position position to place the sprite
     */
    public void addSprite(Sprite s, Vector2D position)
    {
        // Adding a sprite already in this world does nothing, so its position is not changed.
        if (!sprites.contains(s))
        {
            sprites.add(s);
            // A sprite belongs to only one world; it is taken out of its previous one before being
            // attached here.
            if (s.getWorld() != null)
            {
                s.getWorld().removeSprite(s);
            }
            s.setWorld(this);
            s.setPosition(position);
        }
    }

    /**
     *
     * Adds the given sprite to an existing cell on the map
     *
     * @param s the sprite to add
     * @param code the map code
     */
    public void addSprite(Sprite s, int code)
    {
        // The same sprite is placed for each matching cell, but after the first placement
        // addSprite ignores it, so only the first found cell is used.
        Point points[] = map.findCodes(code);

        for (Point p : points)
        {
            // Horizontally centred on the tile; vertically the bound's bottom edge is set at the
            // top of tile row p.y.
            double xPos =
                    (p.x+0.5)*map.getTileWidth();
            // Needs the bound from createBoundingBox, otherwise getBound returns null and this
            // throws.
            double yPos =
                    s.getBound().positionRelativeToEdge(Edge.Bottom,
                                                            new Vector2D(0,
                                                            p.y*
                                                            map.getTileHeight()));
            addSprite(s, new Vector2D(xPos, yPos));
        }
    }

    /**
     * Remove the sprite, if present, from the world
     *
     * @param s the sprite to remove
     * @return true if the sprite was removed; otherwise false
     */
    public boolean removeSprite(Sprite s)
    {
        if (sprites.contains(s))
        {
            s.setWorld(null);
        }
        return sprites.remove(s);
    }

    /**
     * Checks if the given sprite is contained in this world
     * @param s the sprite to check
     * @return true if this world contains the given sprite, otherwise false
     */
    public boolean containsSprite(Sprite s)
    {
        return sprites.contains(s);
    }

    /**
     * Gets all the sprites
     *
     * @return all the sprites
     */
    public Sprite[] getSprites()
    {
        return sprites.toArray(new Sprite[0]);
    }


    public Rope createRope(BufferedImage hook,
                           double theta,
                           Vector2D velocity,
                           Sprite host,
                           Vector2D offset)
    {
        // Replaces any existing rope; the world holds at most one.
        rope = new Rope(velocity, host, offset, this, hook, theta);
        return rope;
    }

    public boolean removeRope()
    {
        if (rope != null)
        {
            rope = null;
            return true;
        }
        return false;
    }

    public Rope getRope()
    {
        return rope;
    }

    /**
     * Sets the taut property for the World's Rope
     * @param ropeTaut The value of the taut property
     */
    public void setRopeTaut(boolean ropeTaut)
    {
        this.ropeTaut = ropeTaut;
    }

    /**
     * Gets the taut property for the World's Rope, may return false if there
     * is no Rope
     * @return The taut property of the World's Rope
     */
    public boolean ropeTaut()
    {
        // False whenever there is no rope, even if the taut flag is set.
        if (getRope() != null && ropeTaut)
        {
            return true;
        }
        return false;
    }


    public void addMessage(String s)
    {
        messageList.add(s);
    }


    /**
     * Returns the live list, so callers' changes affect the world's messages.
     */
    public ArrayList<String> getMessageList()
    {
        return messageList;
    }
}
