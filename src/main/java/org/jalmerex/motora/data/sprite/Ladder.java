/*
 * An inert sprite whose bounding box is 1 unit wide and the given height. It ignores gravity, map
 * collision and edge locking, and does nothing on update or collision, so its only effect is its
 * bounding box.
 */
package org.jalmerex.motora.data.sprite;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Edge;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

public class Ladder extends Sprite{

	public Ladder(int height){
		createBoundingBox(new Vector2D(1, height), new Vector2D(0,0));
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
		// Returns height 0 whatever the template had, ignoring panel and sequence.
		return new Ladder(0);
	}

}
