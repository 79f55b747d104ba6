/*
 * Pickup that carries a score value set at construction. It uses animation sequence 0 with a 50 by
 * 50 bounding box, and createNew passes the same value on to each copy.
 */
package org.jalmerex.motora.data.sprite;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

public class ScorePowerup extends Powerup{
	
	/**
	 * Amount handed out through getScore; set only by the constructor.
	 */
	protected int scoreUp;
	
	public ScorePowerup(SpriteSequence ss, int add) {
		super(ss, 0);
		createBoundingBox(new Vector2D(50.0, 50.0), new Vector2D(0.0, 0.0));
		scoreUp = add;
	}
	
	public int getScore() {
		return scoreUp;
	}

	@Override
	public Sprite createNew(WorldPanel wp, SpriteSequence ss) {
		return new ScorePowerup(ss, scoreUp);
	}
}
