/*
 * A score pickup that differs from ScorePowerup only in type; createNew copies the parent's
 * scoreUp into the new instance.
 */
package org.jalmerex.motora.data.sprite;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

public class BearPowerup extends ScorePowerup {
	public BearPowerup(SpriteSequence s, int su) {
		super(s, su);
	}
	
	@Override
	public Sprite createNew(WorldPanel p, SpriteSequence s){
		return new BearPowerup(s,scoreUp);
	}
}
