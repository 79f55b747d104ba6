package org.jalmerex.motora.data.sprite;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

/**
 * The 10 from getAmount is visible only inside this package; subclasses override it. The 50 by 50
 * bounding box is placed at offset zero.
 */
public class PowerupAmmo extends Powerup {

	public PowerupAmmo(SpriteSequence ss) {
		super(ss, 0);
		createBoundingBox(new Vector2D(50.0, 50.0), new Vector2D(0.0, 0.0));
	}

	/**
	 * Gives the copy a fresh instance on the given sequence; the WorldPanel is not used.
	 */
	@Override
	public Sprite createNew(WorldPanel wp, SpriteSequence ss) {
		return new PowerupAmmo(ss);
	}

	int getAmount() {
		return 10;
	}
	
}
