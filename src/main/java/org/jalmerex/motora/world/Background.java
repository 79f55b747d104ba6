package org.jalmerex.motora.world;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.jalmerex.motora.vectormath.Vector2D;

/**
 * A parallax image layer, drawn either once or tiled along the axes chosen by its Ribbon value.
 */
public final class Background 
{
	/**
	 * The image that is being shown in the background.
	 */
	private final BufferedImage im;
	
	/**
	 * The width of the Background Image.
	 */
	private final int width;
	/**
	 * The height of the Background Image.
	 */
	private final int height;
	
	/**
	 * The offset of the background in relation to its top left corner and the world's top left corner.
	 */
	private final double offsetX, offsetY;
	
	/**
	 * Controls whether the image will be able to wrap around the screen on the X axis, Y axis, both, or none at all.
	 * If the {@code Background} is a ribbon along a certain axis, the background will wrap on that axis.
	 */
	private final Ribbon ribbon;
	
	/**
	 * Parallax factors: 1 scrolls with the world one-to-one, and 0 keeps the image fixed on
	 * screen.
	 */
	private final float dx,dy;
	
	/**
	 * Creates a new Background object.
	 * 
	 * @param image The image to use in the background.
	 * @param dx How much the background should shift horizontally in relation to the world itself.
	 * 1 being equal to a one-to-one shift with the world and 0 not moving at all.
	 * @param dy How much the background should shift vertically in relation to the world itself.
	 * 1 being equal to a one-to-one shift with the world and 0 not moving at all.
	 * @param ribbon Used to determine whether the background will be a ribbon.
	 * @param offset How much to offset the background in relation to its top left corner and the world's top left corner.
	 */
	public Background(BufferedImage image, float dx, float dy, Ribbon ribbon, Vector2D offset) 
	{
		this.width = image.getWidth();
		this.height = image.getHeight();
		
		this.dx = dx;
		this.dy = dy;
		
		this.im = image;
		
		this.ribbon = ribbon;
		
		this.offsetX = offset.x;
		this.offsetY = offset.y;
	}
	
	/**
	 * Whether and how the background will wrap.
	 */
	public static enum Ribbon 
	{
		/**
		 * The background will not be able to wrap.
		 */
		None, 
		/**
		 * The background will only be able to wrap along the X axis.
		 */
		X, 
		/**
		 * The background will only be able to wrap along the Y axis.
		 */
		Y, 
		/**
		 * The background will be able to wrap along both the X and the Y axes.
		 */
		Both
	}
	
	/**
	 * Fills the given {@link Graphics g} with a background using the given parameters. 
	 * X and Y are the coordinates of the upper-left corner of the rectangle to fill using this background. 
	 * 
	 * @param g The {@link Graphics} object to draw the image on.
	 * @param x The X coordinate of the rectangle of which to fill with this background.
	 * @param y The Y coordinate of the rectangle of which to fill with this background.
	 * @param w The width of the rectangle to fill using the background.
	 * @param h The height of the rectangle to fill using the background.
	 * @param offset The location to offset the background.
	 * 
	 */
	void render(Graphics g, int x, int y, int w, int h, Vector2D offset)
	{
		// With x=100, dx=0.5 and both offsets 0, the image is drawn at -50, so it scrolls at half
		// the camera's speed.
		int bgx = (int) (-x * dx + offsetX + offset.x);
		int	bgy = (int) (-y * dy + offsetY + offset.y);
			
		int initX = bgx;
		int initY = bgy;
			
		if(ribbon == Ribbon.X || ribbon == Ribbon.Both) 
		{
			// These loops bring the start into the range [-width, 0], so tiling starts at or left
			// of the screen edge. A zero-width image would make them loop forever.
			while(initX < -width)
				initX += width;
			while(initX > 0)
				initX -= width;
		}
		
		if(ribbon == Ribbon.Y || ribbon == Ribbon.Both)
		{
			while(initY < -height)
				initY += height;
			while(initY > 0)
				initY -= height;
		}
			
		switch(ribbon) 
		{
			case None:
				g.drawImage(im, bgx, bgy,null);
				
				break;
			case X:
				// Tiles are placed until the start passes w, so the last tile may run past the
				// visible area.
				for(int i = initX; i < w; i += width)
				{
					g.drawImage(im, i, bgy, null);
				}
				
				break;
				
			case Y:
				for(int i = initY; i < h; i += height)
				{
					g.drawImage(im, bgx, i, null);
				}
				
				break;
				
			case Both:
				for(int i = initX; i < w; i += width)
				{
					for(int j = initY; j < h; j += height)
						g.drawImage(im, i, j, null);
				}
				
				break;
		}
	}
}
