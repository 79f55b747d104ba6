package org.jalmerex.motora.world;

/**
 * A tile coordinate on a {@link GameMap}, column x and row y; two points are equal when their
 * coordinates are, so they can key a HashMap or HashSet.
 */
public final class TilePoint
{
	public final int x;
	public final int y;

	public TilePoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o)
	{
		if(o instanceof TilePoint)
		{
			TilePoint p = (TilePoint) o;
			return p.x == x && p.y == y;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// Distinct points can share a hash: (1, 0) and (0, 31) both give 31.
		return x * 31 + y;
	}
}
