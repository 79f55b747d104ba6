package org.jalmerex.motora.world;

import java.awt.Dimension;

import org.jalmerex.motora.vectormath.Vector2D;

/**
 * A view over a world, set by its centre point. It moves by its own velocity, or follows a locked
 * sprite.
 */
public final class Camera 
{
	/**
	 * This class does not implement Serializable, so the serialization machinery never reads this
	 * field.
	 */
	private static final long serialVersionUID = 2340598765943L;

	/**
	 * The position of the center of the camera.
	 * While the camera is locked onto a sprite, it follows the sprite's position plus the offset.
	 */
	private Vector2D position;
	private Vector2D velocity;
	private Vector2D acceleration;
	
	/**
	 * The offset of the position of the camera to the sprite that it is locked to.
	 */
	private Vector2D offset;
	
	/**
	 * The width and height of the camera, respectively.
	 * These will usually be equivalent to the width and height, respectively, of the {@link WorldPanel} that the camera is viewing.
	 */
	private int width;
	private int height;
	
	/**
	 * Controls whether the camera is locked to the edges of the map.
	 * In other words, the camera will never go beyond the edges of the map. 
	 */
	boolean lockedToMap = false;
	
	/**
	 * The {@link Sprite} to track with the camera.
	 */
	private Sprite lockedSprite;
	
	/**
	 * The {@link World} that this camera is viewing.
	 */
	private final World world;
	
	Camera(Vector2D position, Dimension dimension, World world)
	{
		// Copies are taken so that the caller's vectors cannot move the camera later.
		this.position = new Vector2D(position);
		velocity = new Vector2D(0,0);
		acceleration = new Vector2D(0,0);
		this.width = dimension.width;
		this.height = dimension.height;
		this.world = world;
	}
	
	/**
	 * Gets a {@link Dimension} object containing the width and height, respectively, of the camera.
	 * @return The {@link Dimension}.
	 */
	public Dimension getDimensions()
	{
		return new Dimension(width, height);
	}
	
	/**
	 * Set the width and height of the camera.
	 * 
	 * @param dimension A {@link Dimension} object containing the width and height of the camera, respectively.
	 */
	public void setDimensions(Dimension dimension)
	{
		this.width = dimension.width;
		this.height = dimension.height;
	}
	
	/**
	 * Gets the position of the center of the camera.
	 * 
	 * @return A {@link Vector2D} containing the position of the camera.
	 */
	public Vector2D getPosition() 
	{
		return new Vector2D(position);
	}
	
	/**
	 * Set the position of the center of the camera.
	 * If the camera is locked to the map, the position is clamped so the camera stays within the map.
	 * 
	 * @param position A {@link Vector2D} containing the position of the camera.
	 */
	public void setPosition(Vector2D position) 
	{
		// The clamp relies on the map being at least as large as the camera. If it is not, the
		// left or top clamp wins and the camera hangs past the right or bottom edge.
		this.position = new Vector2D(position);
		
		if(lockedToMap)
		{
			int w = world.getMap().getImageWidth();
			int h = world.getMap().getImageHeight();
			
			// width / 2 is integer division, so an odd width loses half a pixel. For example, a
			// width of 801 gives a half width of 400.
			if(getLeftEdge() < 0)
				this.position.x = width / 2;
			else if(getRightEdge() > w)
				this.position.x = w - width / 2;
			
			if(getTopEdge() < 0)
				this.position.y = height / 2;
			else if(getBottomEdge() > h)
				this.position.y =  h - height / 2;
		}
	}
	
	/**
	 * Gets the camera's own velocity.
	 * Locking the camera to a sprite resets it to zero.
	 * 
	 * @return A {@link Vector2D} containing the velocity of the camera.
	 */
	public final Vector2D getVelocity() 
	{
		return new Vector2D(velocity);
	}
	
	/**
	 * Sets how fast the camera is traveling.
	 * While the camera is locked to a sprite, the velocity is not used.
	 * 
	 * @param velocity A {@link Vector2D} containing the new velocity of the camera.
	 */
	public final void setVelocity(Vector2D velocity) 
	{
		this.velocity = new Vector2D(velocity);
	}
	
	/**
	 * Gets the camera's own acceleration.
	 * Locking the camera to a sprite resets it to zero.
	 * 
	 * @return A {@link Vector2D} containing the acceleration of the camera.
	 */
	public final Vector2D getAcceleration() 
	{
		return new Vector2D(acceleration);
	}
	
	/**
	 * Sets the camera's acceleration.
	 * While the camera is locked to a sprite, the acceleration is not used.
	 * 
	 * @param acceleration A {@link Vector2D} containing the new acceleration of the camera.
	 */
	public final void setAcceleration(Vector2D acceleration) 
	{
		this.acceleration = new Vector2D(acceleration);
	}
	
	/**
	 * Whether the camera is locked to the edges of the map.
	 * If the camera is locked, it can't extend beyond the edges of the map.
	 * 
	 * @param lockedToMap whether the camera is locked to the edges of the map.
	 */
	public void setLockedToMap(boolean lockedToMap)
	{
		this.lockedToMap = lockedToMap;
	}
	
	/**
	 * Locks the camera to the given {@link Sprite} so that it follows the position of the sprite plus the given offset.
	 * The camera's velocity and acceleration are reset to zero.
	 * If the {@link Sprite} is part of a different {@link World} than this camera then this camera is unaffected.
     * 
     * @param sprite The {@link Sprite} to lock the camera to.
     * @param offset The {@link Vector2D} telling how much offset to add to the relative position of the camera in relation to the sprite.
     * 
	 */
	public void lockToSprite(Sprite sprite, Vector2D offset)
	{
		// Sprites from another world are ignored, so a camera never follows a sprite it cannot
		// show.
		if(sprite.getWorld() == this.world)
		{
			this.offset = new Vector2D(offset);
			lockedSprite = sprite;
			
			velocity = new Vector2D(0, 0);
			acceleration = new Vector2D(0, 0);
		}
	}
	
	/**
	 * If this camera is locked to a sprite, then it is detached from that sprite,
	 * and its motion will no longer be affected by that sprite's motion. Otherwise,
	 * its motion stays the same, and it is unaffected.
	 */
	public void unlockFromSprite()
	{
		lockedSprite = null;
	}
	
	/**
	 * Gets the {@link World} that this camera is viewing.
	 * 
	 * @return The {@link World}.
	 */
	public World getWorld()
	{
		return world;
	}
	
	/**
	 * Updates the camera's position over the given time interval.
	 * If the camera is locked to a {@link Sprite}, then its position
	 * will be relative to that sprite's position. 
	 * 
	 * @param timeStep The time interval to update the camera's position over.
	 */
	void updatePosition(double timeStep) 
	{
		if(lockedSprite != null)
		{
			// While the camera is locked, its velocity and acceleration are ignored. The position
			// still goes through setPosition, so the map clamp still applies.
			setPosition(Vector2D.add(lockedSprite.getPosition(), offset));
		}
		else
		{
			// Velocity is updated before position (semi-implicit Euler), so the new velocity moves
			// the camera in this same step.
			velocity.add(Vector2D.scale(acceleration, timeStep));
			setPosition(Vector2D.add(position, Vector2D.scale(velocity, timeStep)));
		}
	}
	
	/**
	 * Gets the x position of the left edge of the camera.
	 * 
	 * @return The x position.
	 */
	public double getLeftEdge()
	{
		// Integer division: with width 801, the left edge is position.x - 400.
		return position.x - width / 2;
	}
	
	/**
	 * Gets the x position of the right edge of the camera.
	 * 
	 * @return The x position.
	 */
	public double getRightEdge()
	{
		return position.x + width / 2;
	}
	
	/**
	 * Gets the y position of the top edge of the camera.
	 * 
	 * @return The y position.
	 */
	public double getTopEdge()
	{
		return position.y - height / 2;
	}
	
	/**
	 * Gets the y position of the bottom edge of the camera.
	 * 
	 * @return The y position.
	 */
	public double getBottomEdge()
	{
		return position.y + height / 2;
	}
}
