/*
 * Like Ladder, an inert sprite that ignores gravity, map collision and edge locking and does
 * nothing on update or collision, but its bounding box is fixed at 15 by 96.
 */
package org.jalmerex.motora.data.sprite;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Edge;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

public class LadderTop extends Sprite{

	public LadderTop(){
		createBoundingBox(new Vector2D(15, 96), new Vector2D(0,0));
	}
	
	@Override
	public boolean affectedByGravity() {
		return false;
	}

	@Override
	protected void collidedWith(Sprite sprite, Edge edge) {
		//Do nothing
	}

	@Override
	public boolean collidesWithMap() {
		return false;
	}

	@Override
	public boolean lockedToMapEdge() {
		return false;
	}

	@Override
	protected void update(double timeElapsed) {
		//Do nothing
	}

	@Override
	public Sprite createNew(WorldPanel p, SpriteSequence s) {
		// Returns a new instance with the same fixed box, ignoring panel and sequence.
		return new LadderTop();
	}

}
