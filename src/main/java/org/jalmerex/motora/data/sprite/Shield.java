/*
 * Pickup drawn with animation sequence 1, unlike the other pickups, and given a smaller 24 by 24
 * bounding box at offset zero. Touching a Player removes it, as in Powerup.
 */
package org.jalmerex.motora.data.sprite;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

public final class Shield extends Powerup {

	private static final long serialVersionUID = -8500041410062687650L;

	public Shield(SpriteSequence ss) {
		super(ss, 1);
		createBoundingBox(new Vector2D(24.0, 24.0), new Vector2D(0.0, 0.0));
	}

	@Override
	public Sprite createNew(WorldPanel wp, SpriteSequence ss) {
		return null;
	}

}
