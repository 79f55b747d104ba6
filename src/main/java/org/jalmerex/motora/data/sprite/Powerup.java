/*
 * Base for pickup sprites: it sets the animation sequence it is given, floats free of gravity,
 * collides with the map without being clamped to its edge, does nothing per frame, and removes
 * itself from the world when a Player touches it.
 */
package org.jalmerex.motora.data.sprite;

import org.jalmerex.motora.world.Edge;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

public abstract class Powerup extends Sprite {

	public Powerup(SpriteSequence ss, int seq) {
		setSpriteSequence(ss);
		setCurrentSequence(seq);
	}
	
	@Override
	public boolean affectedByGravity() {
		return false;
	}

	@Override
	protected void collidedWith(Sprite other, Edge what) {
		if (other instanceof Player) {
			getWorld().removeSprite(this);
		}
	}

	@Override
	public boolean collidesWithMap() {
		return true;
	}

	@Override
	public boolean lockedToMapEdge() {
		return false;
	}

	@Override
	protected void update(double timeElapsed) {
		//EMPTY
	}

}
