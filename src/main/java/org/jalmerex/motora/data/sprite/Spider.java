/*
 * A walking enemy that moves sideways at a constant speed of 45 and turns around when it hits the
 * map on its left or right. Each turn updates the facing flag, the mirrored image and the velocity
 * sign together, so facing right always pairs with positive x velocity. On contact with a Sapphire
 * it calls the panel to deal one point of damage. When the rope head strikes it, it plays a hit
 * sound and removes itself from the world.
 */
package org.jalmerex.motora.data.sprite;

import org.jalmerex.motora.data.SFX;
import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Edge;
import org.jalmerex.motora.world.GameMapSprite;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

public final class Spider extends Sprite {
	private static final long serialVersionUID = -3496113794432969676L;
	private static final int SEQ_SPIDERING = 0;
	private static final double SPIDERING_VELOCITY = 45;

	private boolean facingRight;

	/**
	 * This field is transient, so it is not saved when the sprite is serialized.
	 */
	private transient WorldPanel wp;

	public Spider(WorldPanel wp, SpriteSequence ss) {
		this.wp = wp;
		this.setSpriteSequence(ss);
		this.setFacingRight(false);
		this.createBoundingBox(new Vector2D(32, 32), new Vector2D(0, 0));
		this.setCurrentSequence(SEQ_SPIDERING);
		this.setVelocity(new Vector2D(-SPIDERING_VELOCITY, 0));
	}

	public void setFacingRight(boolean facingRight) {
		this.facingRight = facingRight;

		if (facingRight) {
			this.setReverseImageX(true);
		} else {
			this.setReverseImageX(false);
		}
	}

	public boolean facingRight() {
		return this.facingRight;
	}

	public void update(double timeElapsed) {
		// When horizontal speed has dropped to zero, walking resumes at 45 in the facing
		// direction, while vertical velocity is kept as it is.
		if (this.getVelocity().x == 0) {
			if (this.facingRight) {
				this.setVelocity(new Vector2D(SPIDERING_VELOCITY, this
						.getVelocity().y));
			} else {
				this.setVelocity(new Vector2D(-SPIDERING_VELOCITY, this
						.getVelocity().y));
			}
		}

		this.advanceFrame(timeElapsed);
	}

	public boolean collidesWithMap() {
		return true;
	}

	public boolean lockedToMapEdge() {
		return true;
	}

	protected void collidedWith(Sprite sprite, Edge edge) {
		// A null sprite is handled like the map. A right-edge hit sets the velocity to -45, and a
		// left-edge hit sets it to +45.
		if (sprite instanceof GameMapSprite || sprite == null) {
			if (edge == Edge.Right) {
				this.setFacingRight(false);
				this.setVelocity(new Vector2D(-SPIDERING_VELOCITY, this
						.getVelocity().y));
			} else if (edge == Edge.Left) {
				this.setFacingRight(true);
				this.setVelocity(new Vector2D(SPIDERING_VELOCITY, this
						.getVelocity().y));
			}
		} else if (sprite instanceof Sapphire) {
			wp.damageSapphire(1);
		}
	}

	public boolean affectedByGravity() {
		return true;
	}

	protected void collidedWithRopeHead() {
		this.getWorld().playSound(SFX.EnemyHit);
		this.getWorld().removeSprite(this);
	}
}
