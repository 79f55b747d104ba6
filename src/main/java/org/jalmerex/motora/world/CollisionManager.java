package org.jalmerex.motora.world;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.jalmerex.motora.data.CODE;
import org.jalmerex.motora.vectormath.Vector2D;

/**
 * Contains methods to handle all collision detection and resolution.
 */
public class CollisionManager {

    /**
     * y grows downward, since the bottom bound is compared with the map image height, so this
     * pulls sprites down.
     */
    private static final Vector2D GRAVITY_ACCELERATION = new Vector2D(0, 630);
    /**
     * Multiplier kept on the swing velocity each step while the rope is taut.
     */
    private static final double FRICTION_RATE = 0.996;
    private final World world;
    /**
     * One shared comparator. setSprite must be called before every sort, because compare reads the
     * sprite and the displacement stored there.
     */
    private FirstCollision firstCollided = new FirstCollision();

    public CollisionManager(World world) {
        this.world = world;
    }

    /**
     * Updates the collision manager and calls all necessary collision detection and resolution methods
     *
     * @param timeStep the length of the update step
     */
    void update(double timeStep) {
        // The order matters. Map bounds and tiles adjust the forecast before it is written back,
        // and sprite overlaps are tested only after write-back. The rope moves on its own path
        // last, so it uses the host position from this step.
        List<PositionData> forecastedData = null;

        //start by predicting the forecastedPositions of all entities
        forecastedData = predictPositions(timeStep);
        //check whether the predicted position will be off the map
        checkMapBounds(forecastedData);
        //check collision with solid map tiles
        checkMapIntersections(forecastedData);
        // put the updated data back into the sprites.
        updateAllSpriteData(forecastedData, timeStep);
        // make sure our forecasted positions didn't intersect with another sprite
        checkSpriteCollisions(forecastedData);
        //process the rope separately (if it exists)
        processRope(timeStep);
    }

    /**
     * Builds a forecast for each sprite. Velocity is integrated first, then position from the new
     * velocity, so this step's gravity already moves the sprite.
     */
    private List<PositionData> predictPositions(double timeStep) {
        //calculate the forecastedPositions that each sprite will find itself in in the coming update cycle
        List<PositionData> myList = new ArrayList<PositionData>();

        for (Sprite s : world.getSprites()) {

            PositionData data = new PositionData(s);

            data.velocity1.add(Vector2D.scale(data.acceleration0, timeStep));

            if (data.mySprite.affectedByGravity()) {
                // Gravity is added on top of the sprite's own acceleration, not stored in
                // acceleration1.
                data.velocity1.add(Vector2D.scale(timeStep, GRAVITY_ACCELERATION));
            }

            data.position1.add(Vector2D.scale(timeStep, data.velocity1));

            // if there is a rope, and the rope is attached, we need to detect out of bounds.
            if (world.getRope() != null && world.getRope().getHost().equals(s)) {
                // The attach distance works as the rope length. The check only matters once the
                // predicted position reaches or passes it.
                if (world.getRope() != null && world.getRope().attached() && world.getRope().getPosition().distance(data.position1) >= world.getRope().getAttachDistance()) {
                    if (world.ropeTaut()) {
                        // Pull the predicted position back onto the circle around the anchor.
                        // Example: anchor (0,0), predicted (30,40), length 25 gives (15,20).
                        Vector2D vFromRopeToChar = Vector2D.add(Vector2D.negate(world.getRope().getPosition()), data.position1);
                        vFromRopeToChar.scaleTo(world.getRope().getAttachDistance());
                        data.position1 = Vector2D.add(world.getRope().getPosition(), vFromRopeToChar);
                        // A perpendicular to the rope. Keeping only the velocity along it removes
                        // the outward part, so the host swings instead of stretching the rope.
                        // FRICTION_RATE keeps 99.6% of that swing each step. Example: offset
                        // (15,20) gives a perpendicular of (20,-15).
                        Vector2D perpRopeToChar = new Vector2D(vFromRopeToChar.y, -vFromRopeToChar.x);
                        data.velocity1 = perpRopeToChar.scale(data.velocity1.dot(perpRopeToChar) / perpRopeToChar.magSquared() * FRICTION_RATE);
                    } else {
                        // A slack rope lets out: its length grows to the new distance instead of
                        // holding the host back.
                        world.getRope().setAttachDistance(Vector2D.distance(world.getRope().getPosition(), data.position1));
                    }
                }
            }

            myList.add(data);
        }

        return myList;
    }

    /**
     * Clamps forecasts to the map image. Each side snaps the bound edge onto the border, zeroes
     * motion on that axis and reports the hit with a null partner, which stands for the map
     * border. Top and bottom are tested on their own, so a sprite taller than the map ends up
     * pinned to the top.
     */
    private void checkMapBounds(List<PositionData> forecastedData) {
        //check whether any sprites will be occupying the final frame outside the game map. Set the position to
        // just within the bounds and stop any movement out of bounds.

        for (PositionData data : forecastedData) {

            if (data.mySprite.getBound().edge(Edge.Bottom, data.position1) > world.getMap().getImageHeight()) {
                data.position1.y = data.mySprite.getBound().positionRelativeToEdge(Edge.Bottom, new Vector2D(0, world.getMap().getImageHeight()));
                data.velocity1.y = 0;
                data.acceleration1.y = 0;
                data.mySprite.collidedWith(null, Edge.Bottom);
            }
            if (data.mySprite.getBound().edge(Edge.Top, data.position1) < 0) {
                data.position1.y = data.mySprite.getBound().positionRelativeToEdge(Edge.Top, new Vector2D(0, 0));
                data.velocity1.y = 0;
                data.acceleration1.y = 0;
                data.mySprite.collidedWith(null, Edge.Top);
            }
            if (data.mySprite.getBound().edge(Edge.Right, data.position1) > world.getMap().getImageWidth()) {
                data.position1.x = data.mySprite.getBound().positionRelativeToEdge(Edge.Right, new Vector2D(world.getMap().getImageWidth(), 0));
                data.velocity1.x = 0;
                data.acceleration1.x = 0;
                data.mySprite.collidedWith(null, Edge.Right);
            }
            if (data.mySprite.getBound().edge(Edge.Left, data.position1) < 0) {
                data.position1.x = data.mySprite.getBound().positionRelativeToEdge(Edge.Left, new Vector2D(0, 0));
                data.velocity1.x = 0;
                data.acceleration1.x = 0;
                data.mySprite.collidedWith(null, Edge.Left);
            }
        }
    }

    /**
     * Resolves the forecast against solid tiles. Only the first tile hit is applied. Then a second
     * pass on the other axis handles a tile that the slide now runs into.
     */
    private void checkMapIntersections(List<PositionData> forecastedData) {
        //get the map and run collision detection on that map
        GameMap map = world.getMap();

        //for each forecast we made run through and see if we're going to collide with the map

        for (PositionData data : forecastedData) {
            double le, te, re, be;

            //store our collisions in a growable list
            ArrayList<GameMapSprite> collisions = new ArrayList<GameMapSprite>();
            //check whether this sprite collides with the map
            if (!data.mySprite.collidesWithMap()) {
                continue;
            }
            le = data.mySprite.getBound().leftEdge(data.position1.x);
            re = data.mySprite.getBound().rightEdge(data.position1.x);
            te = data.mySprite.getBound().topEdge(data.position1.y);
            be = data.mySprite.getBound().bottomEdge(data.position1.y);

            //find the range of intersecting map tiles
            int leftCell = (int) le / map.getTileWidth();
            int rightCell = (int) re / map.getTileWidth();
            // A right edge lying exactly on a tile boundary only touches the next tile, so that
            // tile is left out. Example: re = 64 with width 32 gives cell 1, not 2.
            if (re % map.getTileWidth() == 0) {
                rightCell--;
            }
            int topCell = (int) te / map.getTileHeight();
            int bottomCell = (int) be / map.getTileHeight();
            if (be % map.getTileHeight() == 0) {
                bottomCell--;
            }

            //Some sprites may overlap onto areas off the map - these cannot be collided with
            //bounds on x axis
            if (leftCell < 0) {
                leftCell = 0;
            } else if (rightCell >= map.getWidth()) {
                rightCell = map.getWidth() - 1;
            }
            //bounds on the y axis
            if (topCell < 0) {
                topCell = 0;
            } else if (bottomCell >= map.getHeight()) {
                bottomCell = map.getHeight() - 1;
            }

            //Go through all the intersecting cells and check which ones have an intersection. All collided map tiles will
            //be stored in our collisions ArrayList
            for (int j = leftCell; j <= rightCell; j++) {
                for (int k = topCell; k <= bottomCell; k++) {
                    //Now for each map tile, consider the surface it represents to be a line, find the point of intersection
                    GameMapSprite gs = new GameMapSprite(map, j, k);
                    gs.setEdge(findIntersection(data, gs));
                    if (gs.getEdge() != null) {
                        //if it intersects then check whether it's a tile we can collide with (some have 0 for bounds).
                        if (map.getBounds(j, k) > 0) {
                            collisions.add(gs);
                        }
                    }
                }
            }

            //If we've collided with any map tiles then process now
            if (!collisions.isEmpty()) {
                //first re-order the collisions from closest to sprite to first
                firstCollided.setSprite(data.mySprite, data.position1.x - data.position0.x, data.position1.y - data.position0.y);
                collisions.trimToSize();
                if (collisions.size() > 1) {
                    Collections.sort(collisions, firstCollided);
                }

                //only the first collision is processed
                Edge edge = null;

                for (GameMapSprite c : collisions) {
                    //Process the collision, and exit the loop
                    data.mySprite.collidedWith(c, Edge.oppositeEdge(c.getEdge()));
                    c.collidedWith(data.mySprite, c.getEdge());
                    switch (c.getEdge()) {
                        case Top:
                            //reposition and stop motion on the y-axis
                            data.position1.y = data.mySprite.getBound().positionRelativeToEdge(Edge.Bottom, new Vector2D(0, c.getBound().topEdge()));
                            // Velocity is zeroed only when it still points into the tile, so a
                            // sprite already moving away keeps its speed.
                            if (data.velocity1.y > 0) {
                                data.velocity1.y = 0;
                            }
                            break;
                        case Left:
                            //reposition and stop motion on the x-axis
                            data.position1.x = data.mySprite.getBound().positionRelativeToEdge(Edge.Right, new Vector2D(c.getBound().leftEdge(), 0));
                            if (data.velocity1.x > 0) {
                                data.velocity1.x = 0;
                            }
                            break;
                        case Bottom:
                            //reposition and stop motion on the y-axis
                            data.position1.y = data.mySprite.getBound().positionRelativeToEdge(Edge.Top, new Vector2D(0, c.getBound().bottomEdge()));
                            if (data.velocity1.y < 0) {
                                data.velocity1.y = 0;
                            }
                            break;
                        case Right:
                            //reposition and stop motion on the x-axis
                            data.position1.x = data.mySprite.getBound().positionRelativeToEdge(Edge.Left, new Vector2D(c.getBound().rightEdge(), 0));
                            if (data.velocity1.x < 0) {
                                data.velocity1.x = 0;
                            }
                            break;
                    }
                    edge = c.getEdge();
                    break;
                }

                collisions.clear();

                //re calculate the edges, Have we moved into another tile which also has vertical sides?
                if (edge != Edge.Top && edge != Edge.Bottom) {
                    //search top left intersecting tile and bottom right tile
                    le = data.mySprite.getBound().leftEdge(data.position1.x);
                    re = data.mySprite.getBound().rightEdge(data.position1.x);

                    //we do still check for vertical collisions, as a small safety precaution.
                    if (data.mySprite.collidesWithMap()) {
                        leftCell = (int) le / map.getTileWidth();
                        rightCell = (int) re / map.getTileWidth();
                        if (re % map.getTileWidth() == 0) {
                            rightCell--;
                        }
                        topCell = (int) te / map.getTileHeight();
                        bottomCell = (int) be / map.getTileHeight();
                        if (be % map.getTileHeight() == 0) {
                            bottomCell--;
                        }
                        //bounds on x axis
                        if (leftCell < 0) {
                            leftCell = 0;
                        } else if (rightCell >= map.getWidth()) {
                            rightCell = map.getWidth() - 1;
                        }
                        //bounds on the y axis
                        if (topCell < 0) {
                            topCell = 0;
                        } else if (bottomCell >= map.getHeight()) {
                            bottomCell = map.getHeight() - 1;
                        }
                        //now go through all the intersecting cells
                        for (int j = leftCell; j <= rightCell; j++) {
                            for (int k = topCell; k <= bottomCell; k++) {
                                GameMapSprite gs = new GameMapSprite(map, j, k);
                                gs.setEdge(findIntersection(data, gs));
                                if (gs.getEdge() == Edge.Top || gs.getEdge() == Edge.Bottom) {
                                    //check for intersection
                                    if (map.getBounds(j, k) > 0) {
                                        //collision
                                        collisions.add(gs);
                                    }
                                }
                            }
                        }
                        // For sprites locked to the map edge, a bound past the top or bottom adds
                        // an off-grid tile at (-1,-1) or (width,height) as a wall to push against.
                        if (data.mySprite.lockedToMapEdge()) {
                            if (te < 0) {
                                GameMapSprite gs = new GameMapSprite(map, -1, -1);
                                gs.setEdge(Edge.Bottom);
                                collisions.add(gs);
                            } else if (be > map.getImageHeight()) {
                                GameMapSprite gs = new GameMapSprite(map, map.getWidth(), map.getHeight());
                                gs.setEdge(Edge.Top);
                                collisions.add(gs);
                            }
                        }
                    }
                    if (!collisions.isEmpty()) {
                        collisions.trimToSize();
                        if (collisions.size() > 1) {
                            Collections.sort(collisions, firstCollided);
                        }
                        for (GameMapSprite c : collisions) {
                            data.mySprite.collidedWith(c, Edge.oppositeEdge(c.getEdge()));
                            c.collidedWith(data.mySprite, c.getEdge());
                            if (c.getEdge() == Edge.Top) {
                                data.position1.y = data.mySprite.getBound().positionRelativeToEdge(Edge.Bottom, new Vector2D(0, c.getBound().topEdge()));
                                // Unlike the first pass, vertical velocity here is zeroed whatever
                                // its sign.
                                data.velocity1.y = 0;
                            } else {
                                data.position1.y = data.mySprite.getBound().positionRelativeToEdge(Edge.Top, new Vector2D(0, c.getBound().bottomEdge()));
                                data.velocity1.y = 0;
                            }
                            break;
                        }
                    }//end small safety collision chances
                } else {
                    //search top right intersecting tile and bottom left tile
                    te = data.mySprite.getBound().topEdge(data.position1.y);
                    be = data.mySprite.getBound().bottomEdge(data.position1.y);

                    if (data.mySprite.collidesWithMap()) {
                        leftCell = (int) le / map.getTileWidth();
                        rightCell = (int) re / map.getTileWidth();
                        if (re % map.getTileWidth() == 0.) {
                            rightCell--;
                        }
                        topCell = (int) te / map.getTileHeight();
                        bottomCell = (int) be / map.getTileHeight();
                        if (be % map.getTileHeight() == 0.) {
                            bottomCell--;
                        }
                        //bounds on x axis
                        if (leftCell < 0) {
                            leftCell = 0;
                        } else if (rightCell >= map.getWidth()) {
                            rightCell = map.getWidth() - 1;
                        }
                        //bounds on the y axis
                        if (topCell < 0) {
                            topCell = 0;
                        } else if (bottomCell >= map.getHeight()) {
                            bottomCell = map.getHeight() - 1;
                        }
                        for (int j = leftCell; j <= rightCell; j++) {
                            for (int k = topCell; k <= bottomCell; k++) {
                                GameMapSprite gs = new GameMapSprite(map, j, k);
                                gs.setEdge(findIntersection(data, gs));
                                if (gs.getEdge() == Edge.Right || gs.getEdge() == Edge.Left) {
                                    //check for intersection
                                    if (map.getBounds(j, k) > 0) {
                                        //collision
                                        collisions.add(gs);
                                    }
                                }
                            }
                        }
                        if (data.mySprite.lockedToMapEdge()) {
                            if (le < 0) {
                                GameMapSprite gs = new GameMapSprite(map, -1, -1);
                                gs.setEdge(Edge.Right);
                                collisions.add(gs);
                            } else if (re > map.getImageWidth()) {
                                GameMapSprite gs = new GameMapSprite(map, map.getWidth(), map.getHeight());
                                gs.setEdge(Edge.Left);
                                collisions.add(gs);
                            }
                        }
                    }
                    if (!collisions.isEmpty()) {
                        collisions.trimToSize();
                        if (collisions.size() > 1) {
                            Collections.sort(collisions, firstCollided);
                        }

                        for (GameMapSprite c : collisions) {
                            data.mySprite.collidedWith(c, Edge.oppositeEdge(c.getEdge()));
                            c.collidedWith(data.mySprite, c.getEdge());
                            if (c.getEdge() == Edge.Left) {
                                data.position1.x = data.mySprite.getBound().positionRelativeToEdge(Edge.Right, new Vector2D(c.getBound().leftEdge(), 0));
                                data.velocity1.x = 0;
                            } else {
                                data.position1.x = data.mySprite.getBound().positionRelativeToEdge(Edge.Left, new Vector2D(c.getBound().rightEdge(), 0));
                                data.velocity1.x = 0;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects every tile inside the box that spans the bound at both its start and end positions,
     * so a fast rope cannot skip over a tile between frames.
     */
    private GameMapSprite[] getPotentialMapTiles(PositionData data) {
        GameMap map = world.getMap();
        AABB bound = data.mySprite.getBound();
        HashSet<GameMapSprite> tiles = new HashSet<GameMapSprite>();

        //calculate the first and final positions of all four edges
        double le0 = bound.leftEdge(data.position0);
        double re0 = bound.rightEdge(data.position0);
        double te0 = bound.topEdge(data.position0);
        double be0 = bound.bottomEdge(data.position0);

        double le1 = bound.leftEdge(data.position1);
        double re1 = bound.rightEdge(data.position1);
        double te1 = bound.topEdge(data.position1);
        double be1 = bound.bottomEdge(data.position1);

        int left = (int) Math.min(le0, le1) / map.getTileWidth();
        int right = (int) Math.max(re0, re1) / map.getTileWidth();
        int top = (int) Math.min(te0, te1) / map.getTileHeight();
        int bottom = (int) Math.max(be0, be1) / map.getTileHeight();

        //collect every tile covered by the movement from the first to the final position
        for (int i = left; i <= right; i++)
            for (int j = top; j <= bottom; j++)
                tiles.add(new GameMapSprite(map, i, j));

        return tiles.toArray(new GameMapSprite[0]);
    }

    /**
     * Works out which face of the tile the sprite meets, or null if it meets none. The edge
     * returned is the tile's own face: Top means the sprite arrives from above while moving down.
     * A face counts only if the sprite starts fully on the near side of it and is moving towards
     * it. Edges are read from the bound with no position argument, and the new positions are not
     * written back until updateAllSpriteData, which runs after the map checks.
     */
    private Edge findIntersection(PositionData s1, GameMapSprite s2) {
        //if two moving images are going to collide, they must be left/right collision and top/bottom collision happening
        //at the same time. This means a different surface of the sprite could meet the found edge in each
        //cordinate - out of these two surfaces we use the collision one which happened first.

        //if any edges aren't relative to one another then they don't collide
        Edge xDir = null;
        Edge yDir = null;
        double dx = s1.position1.x - s1.position0.x;
        double dy = s1.position1.y - s1.position0.y;
        //first, find out what horizontal surface we would collide with
        if (s1.mySprite.getBound().rightEdge() <= s2.getBound().leftEdge() && dx > 0) {
            xDir = Edge.Left;
        } else if (s1.mySprite.getBound().leftEdge() >= s2.getBound().rightEdge() && dx < 0) {
            xDir = Edge.Right;
        }
        //find out what vertical surface we would collide with
        if (s1.mySprite.getBound().bottomEdge() <= s2.getBound().topEdge() && dy > 0) {
            yDir = Edge.Top;
        } else if (s1.mySprite.getBound().topEdge() >= s2.getBound().bottomEdge() && dy < 0) {
            yDir = Edge.Bottom;
        }

        // When only one axis qualifies, that face is the answer with no timing needed, and tx/ty
        // below never divide by a zero displacement.
        if (xDir == null) {
            return yDir;
        } else if (yDir == null) {
            return xDir;
        }

        //if both of our edges could intersect, find out which
        // Fraction of this step's move needed to close the gap to each face; the smaller one is
        // reached first. Example: a gap of 10 with dx 20 gives 0.5, a gap of 6 with dy 30 gives
        // 0.2, so the vertical edge wins.
        double tx = (s2.getBound().edge(xDir) - s1.mySprite.getBound().edge(Edge.oppositeEdge(xDir))) / dx;
        double ty = (s2.getBound().edge(yDir) - s1.mySprite.getBound().edge(Edge.oppositeEdge(yDir))) / dy;

        return tx < ty ? xDir : yDir;
    }

    /**
     * Writes the forecast back to each sprite. The rope only ever lengthens here: a host that
     * moved beyond it pushes the attach distance out to the new distance.
     */
    private void updateAllSpriteData(List<PositionData> forecastedData, double timeStep) {
        for (PositionData data : forecastedData) {
            data.mySprite.setPosition(data.position1);
            data.mySprite.setVelocity(data.velocity1);
            data.mySprite.setAcceleration(data.acceleration1);
            //also update animation
            data.mySprite.update(timeStep);
            //Update rope if it's attached to sprite
            if (world.getRope() != null && world.getRope().getHost() == data.mySprite) {
                if (Vector2D.distance(data.position1, world.getRope().getPosition()) > world.getRope().getAttachDistance()) {
                    world.getRope().setAttachDistance(Vector2D.distance(data.position1, world.getRope().getPosition()));
                }
            }
        }
    }

    /**
     * An unattached rope falls under gravity alone and is moved against the tiles. An attached
     * rope stays at its anchor.
     */
    private void processRope(double timeStep) {
        if (world.getRope() != null && !world.getRope().attached()) {
            PositionData ropeData = new PositionData(world.getRope());
            ropeData.velocity1.add(Vector2D.scale(GRAVITY_ACCELERATION, timeStep));
            ropeData.position1.add(Vector2D.scale(ropeData.velocity1, timeStep));
            checkRopeCollision(ropeData);
            ropeData.mySprite.setPosition(ropeData.position1);
            ropeData.mySprite.setVelocity(ropeData.velocity1);
        }
    }

    /**
     * Reports overlaps of the bounds as they stand after write-back, with a null edge. The
     * comparisons are strict, so boxes that only touch are not counted. Positions are not changed
     * here.
     */
    private void checkSpriteCollisions(List<PositionData> forecastedData) {
        //check for collisions between our characters
        AABB ropeBound = null;
        if (world.getRope() != null) {
            ropeBound = world.getRope().getBound();
        }

        //process collisions between other sprites
        for (int i = 0; i < forecastedData.size(); i++) {
            AABB b1 = forecastedData.get(i).mySprite.getBound();
            // j starts after i, so a sprite is never reported as colliding with itself.
            for (int j = i + 1; j < forecastedData.size(); j++) {
                AABB b2 = forecastedData.get(j).mySprite.getBound();
                if (b1.rightEdge() > b2.leftEdge() && b1.leftEdge() < b2.rightEdge() && b1.bottomEdge() > b2.topEdge() && b1.topEdge() < b2.bottomEdge()) {
                    forecastedData.get(i).mySprite.collidedWith(forecastedData.get(j).mySprite, null);
                    forecastedData.get(j).mySprite.collidedWith(forecastedData.get(i).mySprite, null);
                }
            }
        }
    }

    /**
     * Moves the rope end against the tiles. Unlike sprites, it bounces and then may attach.
     */
    private void checkRopeCollision(PositionData data) {
        //we need to run collision detection on the rope too!
        try {
            ArrayList<GameMapSprite> collisions = new ArrayList<GameMapSprite>();
            GameMapSprite[] tiles = getPotentialMapTiles(data);

            for (GameMapSprite gs : tiles) {
                //Now for each map tile, consider the surface it represents to be a line, find the point of intersection
                gs.setEdge(findIntersection(data, gs));
                if (gs.getEdge() != null) {
                    //if it intersects then check whether it's a tile we can collide with (some have 0 for bounds).
                    if ((gs.getBounds() & gs.getEdge().value()) > 0) {
                        collisions.add(gs);
                    }
                }
            }
            if (!collisions.isEmpty()) {
                //first re-order the collisions from closest to sprite to first
                firstCollided.setSprite(data.mySprite, data.position1.x - data.position0.x, data.position1.y - data.position0.y);
                collisions.trimToSize();
                if (collisions.size() > 1) {
                    Collections.sort(collisions, firstCollided);
                }

                //only the first collision is processed
                for (GameMapSprite c : collisions) {
                    //Process the collision, and exit the loop
                    data.mySprite.collidedWith(c, Edge.oppositeEdge(c.getEdge()));
                    c.collidedWith(data.mySprite, c.getEdge());

                    int code = c.getCode();
                    switch (c.getEdge()) {
                        case Top:
                            //reposition and bounce on the y-axis
                            data.position1.y = data.mySprite.getBound().positionRelativeToEdge(Edge.Bottom, new Vector2D(0, c.getBound().topEdge()));
                            if (data.velocity1.y > 0) {
                                // Bounce back at half speed. Example: a vy of 200 becomes -100.
                                data.velocity1.y *= -0.5;
                            }
                            // For these tile codes the rope end is also kept within the tile's
                            // span along the face, and it does not attach.
                            if (code == CODE.SPIKE_UP || code == CODE.SPIKE_DOWN || code == CODE.SPIKE_LEFT || code == CODE.SPIKE_RIGHT) {
                                if (data.velocity1.x > 0 && data.mySprite.getBound().rightEdge(data.position1.x) > c.getBound().rightEdge()) {
                                    data.position1.x = data.mySprite.getBound().positionRelativeToEdge(Edge.Right, new Vector2D(c.getBound().rightEdge(), 0));
                                }
                                if (data.velocity1.x < 0 && data.mySprite.getBound().leftEdge(data.position1.x) < c.getBound().leftEdge()) {
                                    data.position1.x = data.mySprite.getBound().positionRelativeToEdge(Edge.Left, new Vector2D(c.getBound().leftEdge(), 0));
                                }
                            }
                            break;
                        case Left:
                            //reposition and bounce on the x-axis
                            data.position1.x = data.mySprite.getBound().positionRelativeToEdge(Edge.Right, new Vector2D(c.getBound().leftEdge(), 0));
                            if (data.velocity1.x > 0) {
                                data.velocity1.x *= -0.5;
                            }
                            if (code == CODE.SPIKE_UP || code == CODE.SPIKE_DOWN || code == CODE.SPIKE_LEFT || code == CODE.SPIKE_RIGHT) {
                                if (data.velocity1.y > 0 && data.mySprite.getBound().bottomEdge(data.position1.y) > c.getBound().bottomEdge()) {
                                    data.position1.y = data.mySprite.getBound().positionRelativeToEdge(Edge.Bottom, new Vector2D(0, c.getBound().bottomEdge()));
                                } else if (data.velocity1.y < 0 && data.mySprite.getBound().topEdge(data.position1.y) < c.getBound().topEdge()) {
                                    data.position1.y = data.mySprite.getBound().positionRelativeToEdge(Edge.Top, new Vector2D(0, c.getBound().topEdge()));
                                }
                            }
                            break;
                        case Bottom:
                            //reposition and bounce on the y-axis
                            data.position1.y = data.mySprite.getBound().positionRelativeToEdge(Edge.Top, new Vector2D(0, c.getBound().bottomEdge()));
                            if (data.velocity1.y < 0) {
                                data.velocity1.y *= -0.5;
                            }
                            if (code == CODE.SPIKE_UP || code == CODE.SPIKE_DOWN || code == CODE.SPIKE_LEFT || code == CODE.SPIKE_RIGHT) {
                                if (data.velocity1.x > 0 && data.mySprite.getBound().rightEdge(data.position1.x) > c.getBound().rightEdge()) {
                                    data.position1.x = data.mySprite.getBound().positionRelativeToEdge(Edge.Right, new Vector2D(c.getBound().rightEdge(), 0));
                                }
                                if (data.velocity1.x < 0 && data.mySprite.getBound().leftEdge(data.position1.x) < c.getBound().leftEdge()) {
                                    data.position1.x = data.mySprite.getBound().positionRelativeToEdge(Edge.Left, new Vector2D(c.getBound().leftEdge(), 0));
                                }
                            }
                            break;
                        case Right:
                            //reposition and bounce on the x-axis
                            data.position1.x = data.mySprite.getBound().positionRelativeToEdge(Edge.Left, new Vector2D(c.getBound().rightEdge(), 0));
                            if (data.velocity1.x < 0) {
                                data.velocity1.x *= -0.5;
                            }
                            if (code == CODE.SPIKE_UP || code == CODE.SPIKE_DOWN || code == CODE.SPIKE_LEFT || code == CODE.SPIKE_RIGHT) {
                                if (data.velocity1.y > 0 && data.mySprite.getBound().bottomEdge(data.position1.y) > c.getBound().bottomEdge()) {
                                    data.position1.y = data.mySprite.getBound().positionRelativeToEdge(Edge.Bottom, new Vector2D(0, c.getBound().bottomEdge()));
                                } else if (data.velocity1.y < 0 && data.mySprite.getBound().topEdge(data.position1.y) < c.getBound().topEdge()) {
                                    data.position1.y = data.mySprite.getBound().positionRelativeToEdge(Edge.Top, new Vector2D(0, c.getBound().topEdge()));
                                }
                            }
                            break;
                    }

                    //now we're stopped we can attach the rope
                    if (!(code == CODE.SPIKE_UP || code == CODE.SPIKE_DOWN || code == CODE.SPIKE_LEFT || code == CODE.SPIKE_RIGHT)) {
                        ((Rope) data.mySprite).attach(Vector2D.distance(data.position1, ((Rope) data.mySprite).getHost().getPosition()));
                    }
                    //it is the first to collide, skip the others
                    break;
                }
                collisions.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Holds the start (0) and forecast (1) state of one sprite. The forecast vectors are new
     * objects, so edits to them stay off the sprite until updateAllSpriteData.
     */
    private class PositionData {
        public Vector2D position0;
        public Vector2D velocity0;
        public Vector2D acceleration0;
        public Vector2D position1;
        public Vector2D velocity1;
        public Vector2D acceleration1;
        public Sprite mySprite;

        public PositionData(Sprite s) {
            position0 = s.getPosition();
            velocity0 = s.getVelocity();
            acceleration0 = s.getAcceleration();

            //Default the finalpositions to initial
            position1 = new Vector2D(position0);
            velocity1 = new Vector2D(velocity0);
            acceleration1 = new Vector2D(acceleration0);

            mySprite = s;
        }
    }

    /**
     * just compares collisions with regards to their distance from the given sprite, not for the sake of collision detection
     */
    private class FirstCollision implements Comparator<GameMapSprite> {

        private Sprite s;
        private double dy = 0., dx = 0.;

        public void setSprite(Sprite s, double dx, double dy) {
            this.s = s;
            this.dy = dy;
            this.dx = dx;
        }

        public int compare(GameMapSprite c1, GameMapSprite c2) {
            //if the collision edges are the same we have an easy calculation for first collided that doesn't involve trigonometry
            if (c1.getEdge() == c2.getEdge()) {
                double edge1, edge2;
                switch (c1.getEdge()) {
                    case Top:
                        edge1 = c1.getBound().topEdge();
                        edge2 = c2.getBound().topEdge();
                        if (edge1 < edge2) {
                            return -1;
                        } else if (edge1 > edge2) {
                            return 1;
                        }
                        //return whichever edge we are moving towards first
                        return (dx > 0 && c1.getBound().leftEdge() < c2.getBound().leftEdge()) || (dx < 0 && c1.getBound().leftEdge() > c2.getBound().leftEdge()) ? -1 : 1;
                    case Bottom:
                        edge1 = c1.getBound().bottomEdge();
                        edge2 = c2.getBound().bottomEdge();
                        if (edge1 > edge2) {
                            return -1;
                        } else if (edge1 < edge2) {
                            return 1;
                        }
                        return (dx > 0 && c1.getBound().leftEdge() < c2.getBound().leftEdge()) || (dx < 0 && c1.getBound().leftEdge() > c2.getBound().leftEdge()) ? -1 : 1;
                    case Right:
                        edge1 = c1.getBound().rightEdge();
                        edge2 = c2.getBound().rightEdge();
                        if (edge1 > edge2) {
                            return -1;
                        } else if (edge1 < edge2) {
                            return 1;
                        }
                        return (dy > 0 && c1.getBound().topEdge() < c2.getBound().topEdge()) || (dy < 0 && c1.getBound().topEdge() > c2.getBound().topEdge()) ? -1 : 1;
                    default:
                        edge1 = c1.getBound().leftEdge();
                        edge2 = c2.getBound().leftEdge();
                        if (edge1 < edge2) {
                            return -1;
                        } else if (edge1 > edge2) {
                            return 1;
                        }
                        return (dy > 0 && c1.getBound().topEdge() < c2.getBound().topEdge()) || (dy < 0 && c1.getBound().topEdge() > c2.getBound().topEdge()) ? -1 : 1;
                }
            }
            //check the distance to each collision edge along that edge's normal axis.
            double a1 = c1.getBound().edge(c1.getEdge()) - s.getBound().edge(Edge.oppositeEdge(c1.getEdge()));
            double a2 = c2.getBound().edge(c2.getEdge()) - s.getBound().edge(Edge.oppositeEdge(c2.getEdge()));
            //Calculate the corresponding distances along the other axis
            double b1 = c1.getEdge() == Edge.Right || c1.getEdge() == Edge.Left ? a1 * dy / dx : a1 * dx / dy;
            double b2 = c2.getEdge() == Edge.Right || c2.getEdge() == Edge.Left ? a2 * dy / dx : a2 * dx / dy;
            //We want the square of this distance
            double d1 = a1 * a1 + b1 * b1;
            double d2 = a2 * a2 + b2 * b2;
            if (d1 < d2) {
                return -1;
            } else if (d1 > d2) {
                return 1;
            }
            //prefer the edge the sprite already overlaps along its length
            if (((c1.getEdge() == Edge.Top || c1.getEdge() == Edge.Bottom) && (s.getBound().rightEdge() > c1.getBound().leftEdge()) && (s.getBound().leftEdge() < c1.getBound().rightEdge())) || ((c1.getEdge() == Edge.Right || c1.getEdge() == Edge.Left) && (s.getBound().bottomEdge() > c1.getBound().topEdge()) && (s.getBound().topEdge() < c1.getBound().bottomEdge()))) {
                if (!(((c2.getEdge() == Edge.Top || c2.getEdge() == Edge.Bottom) && (s.getBound().rightEdge() > c2.getBound().leftEdge()) && (s.getBound().leftEdge() < c2.getBound().rightEdge())) || ((c2.getEdge() == Edge.Right || c2.getEdge() == Edge.Left) && (s.getBound().bottomEdge() > c2.getBound().topEdge()) && (s.getBound().topEdge() < c2.getBound().bottomEdge())))) {
                    return -1;
                }
            } else if (((c2.getEdge() == Edge.Top || c2.getEdge() == Edge.Bottom) && (s.getBound().rightEdge() > c2.getBound().leftEdge()) && (s.getBound().leftEdge() < c2.getBound().rightEdge())) || ((c2.getEdge() == Edge.Right || c2.getEdge() == Edge.Left) && (s.getBound().bottomEdge() > c2.getBound().topEdge()) && (s.getBound().topEdge() < c2.getBound().bottomEdge()))) {
                return 1;
            }
            return 0;
        }
    }
}
