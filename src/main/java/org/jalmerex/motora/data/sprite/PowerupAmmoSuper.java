/*
 * Ammo pickup with the same sprite sequence 0 and 50 by 50 box as PowerupAmmo; it differs only in
 * the amount it reports and in copying itself as this subclass.
 */
package org.jalmerex.motora.data.sprite;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

public class PowerupAmmoSuper extends PowerupAmmo {

	public PowerupAmmoSuper(SpriteSequence ss) {
		super(ss);
	}

	@Override
	public Sprite createNew(WorldPanel wp, SpriteSequence ss) {
		return new PowerupAmmoSuper(ss);
	}

	@Override
	int getAmount() {
		return 999990;
	}
	
}
