/*
 * Finds every map tile whose code has its lowest bit set and splits those tiles into 4-connected
 * groups by recursive flood fill. For each tile it records the group index and a sum of Edge
 * values for its tunnel neighbours. The constructor does all the work once by reading
 * world.getMap(), so the world's map must be set before construction, and later map changes are
 * not seen. tunnelMap answers lookups by tile coordinates, and tunnelGroups, indexed by group
 * number, lists the tiles of each group.
 */
package org.jalmerex.motora.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.jalmerex.motora.data.CODE;

public class TunnelManager
{
    private World world;
    private HashMap<TilePoint,Tunnel> tunnelMap;
    /**
     * The index in this list is the group number, because groupTunnels appends a list just before
     * filling that group.
     */
    private ArrayList<ArrayList<Tunnel>> tunnelGroups;


    private class Tunnel
    {
        private byte directions;
        private int group;
        private int x;
        private int y;

        public Tunnel(int x,int y,byte directions,int group)
        {
            this.x=x;
            this.y=y;
            this.directions=directions;
            this.group=group;
        }

        public byte getDirections()
        {
            return this.directions;
        }

        public int getGroup()
        {
            return this.group;
        }

        public int getX()
        {
            return this.x;
        }

        public int getY()
        {
            return this.y;
        }
    }

    public TunnelManager(World world)
    {
        this.world = world;
        tunnelGroups = new ArrayList<ArrayList<Tunnel>>();
        tunnelMap = new HashMap<TilePoint,Tunnel>();
        findTunnels();
    }

    public boolean isTunnel(int x,int y)
    {
        TilePoint point = new TilePoint(x,y);

        if (tunnelMap.containsKey(point))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public byte getDirections(int x,int y)
    {
        TilePoint point = new TilePoint(x,y);

        if (tunnelMap.containsKey(point))
        {
            return tunnelMap.get(point).getDirections();
        }

        return 0;
    }

    /**
     * Returns 0 for a tile that is not a tunnel, the same value as a tile in group 0, so isTunnel
     * is needed to tell them apart.
     */
    public int getGroup(int x,int y)
    {
        TilePoint point = new TilePoint(x,y);

        if (tunnelMap.containsKey(point))
        {
            return tunnelMap.get(point).getGroup();
        }

        return 0;
    }

    /**
     * Builds a new set on each call. A group number outside tunnelGroups throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    public HashSet<TilePoint> getGroupSet(int group)
    {
        HashSet<TilePoint> tunnels = new HashSet<TilePoint>();

        ArrayList<Tunnel> tunnellist = tunnelGroups.get(group);

        for (int i=0;i<tunnellist.size();i++)
        {
            TilePoint point = new TilePoint(tunnellist.get(i).x,tunnellist.get(i).y);
            tunnels.add(point);
        }

        return tunnels;
    }

    private void floodFillTunnels(TilePoint point,
                                  int group,
                                  HashSet<TilePoint> alltunnels,
                                  HashSet<TilePoint> donetunnels)
    {
        donetunnels.add(point);

        byte directions = 0;

        TilePoint top = new TilePoint(point.x, point.y-1);
        TilePoint right = new TilePoint(point.x+1, point.y);
        TilePoint bottom = new TilePoint(point.x, point.y+1);
        TilePoint left = new TilePoint(point.x-1, point.y);

        // directions adds the Edge value of each of the four neighbours that is also a tunnel.
        // alltunnels shrinks as groups are removed, but tiles of earlier groups are never
        // 4-adjacent to this one, since the earlier fill would have reached it.
        if (alltunnels.contains(top))
        {
            directions += Edge.Top.value();
        }
        if (alltunnels.contains(right))
        {
            directions += Edge.Right.value();
        }
        if (alltunnels.contains(bottom))
        {
            directions += Edge.Bottom.value();
        }
        if (alltunnels.contains(left))
        {
            directions += Edge.Left.value();
        }

        // Masking off the low bit, the tunnel flag tested in findTunnels, lets these codes match
        // whether or not the flag is set. Such tiles get a fixed left-right or top-bottom pair
        // that replaces the neighbour sum.
        if ((world.getMap().getCode(point.x,point.y) & 0b11111110) == CODE.TUNNEL_EDGE)
        {
            directions = (byte)(Edge.Left.value()+Edge.Right.value());
        }

        if ((world.getMap().getCode(point.x,point.y) & 0b11111110) == CODE.TUNNEL_EDGE_V)
        {
            directions = (byte)(Edge.Top.value()+Edge.Bottom.value());
        }

        Tunnel tunnel = new Tunnel(point.x,point.y,directions,group);
        tunnelMap.put(point, tunnel);
        tunnelGroups.get(group).add(tunnel);

        // Each tile is visited once, because donetunnels marks it before its neighbours are tried.
        if (!donetunnels.contains(top) && alltunnels.contains(top))
        {
            floodFillTunnels(top, group, alltunnels, donetunnels);
        }
        if (!donetunnels.contains(right) && alltunnels.contains(right))
        {
            floodFillTunnels(right, group, alltunnels, donetunnels);
        }
        if (!donetunnels.contains(bottom) && alltunnels.contains(bottom))
        {
            floodFillTunnels(bottom, group, alltunnels, donetunnels);
        }
        if (!donetunnels.contains(left) && alltunnels.contains(left))
        {
            floodFillTunnels(left, group, alltunnels, donetunnels);
        }
    }

    private void groupTunnels(HashSet<TilePoint> tunnelPoints,int group)
    {
        if (tunnelPoints.size()>0)
        {
            tunnelGroups.add(new ArrayList<Tunnel>());
        }
        else
        {
            return;
        }

        // Any tile of the remaining set seeds the next group. After the fill those tiles are
        // removed, and the call recurses with group+1 until the set is empty, where no list is
        // added.
        TilePoint point = (TilePoint)tunnelPoints.toArray()[0];
        HashSet<TilePoint> donetunnels = new HashSet<TilePoint>();

        floodFillTunnels(point,group,tunnelPoints,donetunnels);

        tunnelPoints.removeAll(donetunnels);

        groupTunnels(tunnelPoints,group+1);
    }

    private void findTunnels()
    {
        GameMap map = world.getMap();

        boolean[][] boolTunnelMap =
                new boolean[map.getWidth()][map.getHeight()];
        HashSet<TilePoint> tunnelsFound = new HashSet<TilePoint>();

        for (int i=0;i<boolTunnelMap.length;i++)
        {
            for (int ii=0;ii<boolTunnelMap[i].length;ii++)
            {
                boolean istunnel = (map.getCode(i, ii) & 1) != 0;
                boolTunnelMap[i][ii] = istunnel;
                if (istunnel)
                {
                    tunnelsFound.add(new TilePoint(i, ii));
                }
            }
        }

        groupTunnels(tunnelsFound, 0);
    }
}
