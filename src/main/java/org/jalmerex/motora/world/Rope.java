package org.jalmerex.motora.world;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;

/**
 * A line drawn from the host sprite to a hooked head, with optional bend nodes in between.
 */
public final class Rope extends Sprite 
{
	private static final long serialVersionUID = 1546874567899L;
	
	private final Sprite host;
	private Vector2D offset;
	
	private ArrayList<Vector2D> nodes = new ArrayList<Vector2D>(1);

	private BufferedImage hook;
	private double theta;
	
	/**
	 * Whether this rope is attached.
	 */
	private boolean attached = false;
	private double attachDistance;
	
	/**
	 * Creates a new {@link Rope}.
	 * 
	 * @param velocity The initial velocity of the rope's head.
	 * @param host The sprite the rope starts from.
	 * @param offset The position of the rope's start relative to the host.
	 * @param world The world the rope belongs to.
	 * @param hook The image drawn at the rope's head.
	 * @param theta The angle the hook image is rotated by.
	 */
	Rope(Vector2D velocity, Sprite host, Vector2D offset, World world, BufferedImage hook, double theta)
	{
		this.hook = hook;
		setWorld(world);
		setVelocity(velocity);
		this.host = host;
		this.offset = new Vector2D(offset);
		// The head starts at the host's position plus the offset.
		setPosition(Vector2D.add(host.getPosition(),offset));
		
		this.theta = theta;
		
		createBoundingBox(new Vector2D(3.0, 3.0), new Vector2D());
	}
	
	@Override
	protected void render(Graphics g, Camera camera, Vector2D position) 
	{
		// Subtracting the camera's top-left corner and adding the panel offset turns world
		// coordinates into screen coordinates.
		Vector2D negativeCameraPos = Vector2D.add(Vector2D.negate(new Vector2D(camera.getLeftEdge(), camera.getTopEdge())), position);
		
		if(!nodes.isEmpty())
		{
			Vector2D firstNode = nodes.get(0);
			Vector2D lastNode = nodes.get(nodes.size() - 1);
			
			// The head is joined to the first node, and the last node to the host, so nodes run
			// from the head toward the host.
			drawRope(g, Vector2D.add(getPosition(),negativeCameraPos), Vector2D.add(firstNode,negativeCameraPos));
			drawRope(g, Vector2D.add(lastNode,negativeCameraPos), Vector2D.add(host.getPosition(), offset, negativeCameraPos));
			
			for(int i = 0; i < nodes.size() - 1; i++)
			{
				drawRope(g, Vector2D.add(nodes.get(i),negativeCameraPos), Vector2D.add(nodes.get(i + 1),negativeCameraPos));
			}
		}
		else
		{
			drawRope(g, Vector2D.add(getPosition(),negativeCameraPos), Vector2D.add(host.getPosition(), offset, negativeCameraPos));
		}
		
		drawHead(g, Vector2D.add(getPosition(),negativeCameraPos));
	}
	
	private void drawHead(Graphics g, Vector2D location)
	{
		int x = (int) location.x;
		int y = (int) location.y;
		
		Graphics2D g2d = (Graphics2D) g;
		
		// The rotation is undone after drawing, so later drawing on the same Graphics is not
		// rotated.
		g2d.rotate(theta, x, y);
		g2d.drawImage(hook, x - hook.getWidth() / 2, y - hook.getHeight() / 2, null);
		g2d.rotate(-theta, x, y);
	}
	
	private void drawRope(Graphics g, Vector2D p1, Vector2D p2) 
	{
		// This leaves the Graphics colour set to yellow for whatever is drawn after it.
		g.setColor(Color.YELLOW);
		g.drawLine((int) p1.x, (int) p1.y, (int) p2.x, (int) p2.y);
	}
	
	void createNode(Vector2D position)
	{
		nodes.add(new Vector2D(position));
	}
	
	/**
	 * Removes the most recently added node. If there are no nodes, this throws
	 * IndexOutOfBoundsException.
	 */
	Vector2D removeNode()
	{
		return nodes.remove(nodes.size() - 1);
	}
	
	/**
	 * Gets the relative position of this rope relative to the host sprite's position.
	 * 
	 * @return A {@link Vector2D}.
	 */
	public Vector2D getOffset() 
	{
		return new Vector2D(offset);
	}
	
	/**
	 * Sets the relative position of this rope relative to the host sprite's position.
	 * 
	 * @param offset A {@link Vector2D} containing the relative position.
	 */
	public void setOffset(Vector2D offset) 
	{
		this.offset = new Vector2D(offset);
	}
	
	/**
	 * Marks this rope as attached and sets its attachment distance.
	 * 
	 * @param distance The new attachment distance.
	 */
	public void attach(double distance)
	{
		attached = true;
		attachDistance = distance;
	}
	
	/**
	 * Whether this rope is attached to its host sprite.
	 * 
	 * @return True if this rope is attached to its host, or false otherwise.
	 */
	public boolean attached()
	{
		return attached;
	}
	
	/**
	 * Gets the sprite to which this rope is attached.
	 * 
	 * @return A {@link Sprite}.
	 */
	public Sprite getHost()
	{
		return host;
	}
	
	/**
	 * Gets the distance between this rope and the host sprite.
	 * Note that this returns the distance that this rope needs to be at only
	 * while the rope is attached to its host sprite.
	 * 
	 * @return The attachment distance.
	 */
	public double getAttachDistance()
	{
		return attachDistance;
	}

	/**
	 * Sets the distance which this rope needs to be from the host sprite when attached.
	 * 
	 * @param attachDistance The new distance which this rope needs to be from the host
	 * sprite when attached.
	 * @throws IllegalArgumentException if and only if the new attachment distance is less than 0.
	 */
	public void setAttachDistance(double attachDistance)
	{
		if(attachDistance < 0)
			throw new IllegalArgumentException();
		this.attachDistance = attachDistance;
	}

	@Override
	public boolean affectedByGravity() 
	{
		return true;
	}

	@Override
	protected void collidedWith(Sprite sprite, Edge edge) 
	{
		
	}

	@Override
	public boolean collidesWithMap() 
	{
		return true;
	}

	@Override
	public boolean lockedToMapEdge() 
	{
		return true;
	}

	@Override
	protected void update(double timeElapsed)
	{
		
	}

	@Override
	public Sprite createNew( WorldPanel panel, SpriteSequence sequence ) 
	{
	
		return null;
	}
}
