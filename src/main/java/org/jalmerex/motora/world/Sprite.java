/*
 * Holds a game object's physics state (position, velocity, acceleration, mass), its bounding box
 * and its animation state, and draws the current animation frame centred on its position relative
 * to a camera. advanceFrame accumulates a fractional frame count, getFrame truncates it, and
 * render hands that count with currentSequence to the SpriteSequence, which picks the image.
 * Subclasses supply update and the flags for map collision, map-edge locking and gravity, and
 * World attaches the sprite through the package-private setWorld. The sequence field is transient,
 * so a deserialized sprite draws nothing until setSpriteSequence is called again.
 */
package org.jalmerex.motora.world;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.Serializable;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;

public abstract class Sprite implements Serializable
{
    private static final double ANIMATION_FRAME_RATE = 60.0;

    private World world;
    private AABB bound;
    private double mass;

    private Vector2D position;
    private Vector2D velocity;
    private Vector2D acceleration;

    private boolean reverseImageX = false;
    private double frame = 0;
    private int currentSequence;
    private transient SpriteSequence ss;
    /**
     * No displacement until setCurrentSequence gives one.
     */
    private Vector2D imageDisplacement = new Vector2D();


    public Sprite()
    {
        position = new Vector2D();
        velocity = new Vector2D();
        acceleration = new Vector2D();
    }

    public SpriteSequence getSpriteSequence()
    {
        return ss;
    }


    public void setSpriteSequence(SpriteSequence sequence)
    {
        ss = sequence;
    }


    protected void render(Graphics g, Camera camera, Vector2D offset)
    {
        // With no sequence, as after deserialization since ss is transient, or no image for this
        // frame, nothing is drawn.
        if (ss == null)
        {
            return;
        }
        BufferedImage image = ss.getImage(currentSequence,
                getFrame());

        if (image == null)
        {
            return;
        }

        // The screen corner is the position minus the camera position plus half the camera size,
        // minus half the image size and the displacement, then plus the offset. Example: position
        // (100,50), a camera at (80,40) of size 640x480, a 32x32 image and no displacement or
        // offset give (324,234). The halves use integer division, so an odd size drops the half
        // pixel.
        int xCorner = (int) Math.round(position.x - camera.getPosition().x +
                                             camera.getDimensions().width / 2 -
                                             image.getWidth() / 2 -
                                             imageDisplacement.x) + (int) offset.x;
        int yCorner = (int) Math.round(position.y - camera.getPosition().y +
                                             camera.getDimensions().height / 2 -
                                             image.getHeight() / 2 -
                                             imageDisplacement.y) + (int) offset.y;
        // Swapping the two destination x coordinates mirrors the image horizontally within the
        // same rectangle.
        if (reverseImageX)
        {
            g.drawImage(image,
                        xCorner + image.getWidth(),
                        yCorner,
                        xCorner,
                        yCorner + image.getHeight(),
                        0, 0,
                        image.getWidth(),
                        image.getHeight(),
                        null);
        }
        else
        {
            g.drawImage(image, xCorner, yCorner, null);
        }
    }


    public final Vector2D getAcceleration()
    {
        return new Vector2D(acceleration);
    }

    public final void setAcceleration(Vector2D acceleration)
    {
        this.acceleration = new Vector2D(acceleration);
    }

    /**
     * setAcceleration replaces the field with a new vector. addAcceleration, addVelocity and move
     * instead call add on the stored vector.
     */
    public final void addAcceleration(Vector2D da)
    {
        acceleration.add(da);
    }

    public final Vector2D getVelocity()
    {
        return new Vector2D(velocity);
    }

    public final void setVelocity(Vector2D velocity)
    {
        this.velocity = new Vector2D(velocity);
    }

    public final void addVelocity(Vector2D dv)
    {
        velocity.add(dv);
    }

    public final Vector2D getPosition()
    {
        return new Vector2D(position);
    }

    public final void setPosition(Vector2D position)
    {
        this.position = new Vector2D(position);
    }

    public final void move(Vector2D dr)
    {
        position.add(dr);
    }

    public final World getWorld()
    {
        return world;
    }

    final void setWorld(World world)
    {
        this.world = world;
    }

    /**
     * Null until a subclass calls createBoundingBox.
     */
    public final AABB getBound()
    {
        return bound;
    }

    public final double getMass()
    {
        return mass;
    }

    public final void setMass(double mass)
    {
        this.mass = mass;
    }

    public final int getCurrentSequence()
    {
        return currentSequence;
    }


    public final void setCurrentSequence(int index)
    {
        setCurrentSequence(index, new Vector2D());
    }


    /**
     * A positive displacement shifts the drawn image left and up, because render subtracts it from
     * the corner.
     */
    public final void setCurrentSequence(int index, Vector2D displacement)
    {
        currentSequence = index;
        imageDisplacement = new Vector2D(displacement);
    }

    public void setReverseImageX(boolean reverseImageX)
    {
        this.reverseImageX = reverseImageX;
    }

    public boolean getReverseImageX()
    {
        return reverseImageX;
    }

    public void resetFrameCount()
    {
        frame = 0;
    }


    /**
     * Frames advance at 60 per second of simulated time, so a 0.5 s step adds 30 and a 1/60 s step
     * adds 1. getFrame truncates the sum, and SpriteSequence wraps it.
     */
    public void advanceFrame(double timeStep)
    {
        frame += timeStep * ANIMATION_FRAME_RATE;
    }

    public int getFrame()
    {
        return (int) frame;
    }

    protected AABB createBoundingBox(Vector2D dimension, Vector2D offset)
    {
        bound = new AABB(this, dimension, offset);
        return bound;
    }


    protected abstract void update(double seconds);

    public abstract boolean lockedToMapEdge();

    public abstract boolean affectedByGravity();

    public abstract boolean collidesWithMap();

    protected abstract void collidedWith(Sprite other, Edge side);

    public abstract Sprite createNew(WorldPanel wp, SpriteSequence ss);
}
