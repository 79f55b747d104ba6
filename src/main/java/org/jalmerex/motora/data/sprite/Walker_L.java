/*
 * Walker variant that starts facing and moving left. The base constructor first sets it facing
 * right, and this constructor then reverses both flags. Later turning follows Walker, and
 * createNew keeps copies in this left-facing class.
 */
package org.jalmerex.motora.data.sprite;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

public class Walker_L extends Walker{
	
	public Walker_L(WorldPanel panel, SpriteSequence ss, int dmg, int hp) {
		super(panel, ss, dmg, hp);
		setFacingRight(false);
		setVelocity(new Vector2D(-WALKING_VELOCITY, 0.0));
	}

	@Override
	public Sprite createNew(WorldPanel wp, SpriteSequence ss) {
		return new Walker_L(wp, ss, damageCaused, currentHP);
	}

}
