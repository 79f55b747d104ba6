/*
 * A pickup with a 50x50 bounding box that passes 0 as Powerup's second argument; createNew builds
 * a new one from the given sequence.
 */
package org.jalmerex.motora.data.sprite;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

public final class Health extends Powerup {
	private static final long serialVersionUID = -8500041410062687650L;

	public Health(SpriteSequence ss) {
		super(ss, 0);
		createBoundingBox(new Vector2D(50,50),new Vector2D(0, 0));

	}

	@Override
	public Sprite createNew(WorldPanel p, SpriteSequence s){
		return new Health(s);
	}
	
}
