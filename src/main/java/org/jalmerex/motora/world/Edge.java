package org.jalmerex.motora.world;

/**
 * Each edge has a distinct bit, so edges can be combined into a mask. For example, Top|Left =
 * 0x03. GameMap bounds use these bits to mark passable sides.
 */
public enum Edge
{
	Top((byte) 0x01),
	Left((byte) 0x02),
	Bottom((byte) 0x04),
	Right((byte) 0x08);
	
	private byte value;
	
	private Edge(byte value)
	{
		this.value = value;
	}
	
	/**
	 * Gives the opposite side of the rectangle.
	 * 
	 * @param edge The line that you want the opposite of.
	 * @return The opposite side of the rectangle if {@code edge} is top, bottom, left, or right. null otherwise.
	 */
	public static Edge oppositeEdge(Edge edge)
	{
		// A null edge makes this switch throw NullPointerException instead of returning null.
		switch(edge)
		{
			case Top:
				
				return Bottom;
				
			case Left:
				
				return Right;
				
			case Bottom:
				
				return Top;
				
			case Right:
				
				return Left;
				
			default:
				
				return null;
		}
	}
	
	/**
	 * Gives the edge on the rectangle that is turned one-fourth clockwise from the edge that has been specified.
	 * 
	 * @param edge The edge.
	 * @return The edge on the rectangle that is turned one-fourth clockwise from the edge that has been specified.
	 */
	public static Edge clockwise(Edge edge)
	{
		// Going round clockwise: Top, Right, Bottom, Left. Four calls return the starting edge.
		switch(edge)
		{
			case Top:
				
				return Right;
				
			case Left:
				
				return Top;
				
			case Bottom:
				
				return Left;
				
			case Right:
				
				return Bottom;
				
			default:
				
				return null;
		}
	}
	
	/**
	 * Gives the edge on the rectangle that is turned one-fourth counter-clockwise from the edge that has been specified.
	 * 
	 * @param edge The edge.
	 * @return The edge on the rectangle that is turned one-fourth counter-clockwise from the edge that has been specified.
	 */
	public static Edge counterClockwise(Edge edge)
	{
		switch(edge)
		{
			case Top:
				
				return Left;
				
			case Left:
				
				return Bottom;
				
			case Bottom:
				
				return Right;
				
			case Right:
				
				return Top;
				
			default:
				
				return null;
		}
	}
	
	/**
	 * Gets the value associated with this enum.
	 * 
	 * @return The value associated with this enum.
	 */
	public int value()
	{
		return value;
	}
}
