/*
 * A flying enemy that moves horizontally at 75 units per second, ignoring gravity. When its right
 * or left edge hits the map or a null sprite, it turns to the opposite horizontal direction and
 * facing. Touching a Player calls damageSapphire(1) on the panel. update restores full speed in
 * the facing direction if horizontal velocity has dropped to zero, then advances the animation
 * frame.
 */
package org.jalmerex.motora.data.sprite;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Edge;
import org.jalmerex.motora.world.GameMapSprite;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

/*
 * Flying enemy that turns around if it hits a wall
 */

public final class Bat extends Sprite{
	private static final long serialVersionUID = -3496113794432969676L;

	/**
	 * Marked transient, so Java serialization skips the panel reference.
	 */
	private transient WorldPanel wp;

	private boolean facingRight;

	private final static int SEQ_FLYING = 0;
	private final static double FLYING_SPEED = 75.0;

	public Bat(WorldPanel wp, SpriteSequence ss) {
		this.wp=wp;
		setSpriteSequence(ss);
		// Starts facing left to match the -75 initial x velocity.
		setFacingRight(false);
		createBoundingBox(new Vector2D(32,32),new Vector2D(0, 0));
		setCurrentSequence(SEQ_FLYING);
		setVelocity(new Vector2D(-FLYING_SPEED, 0));
	}

	/**
	 * Facing right flips the image horizontally; facing left shows it unflipped.
	 */
	public void setFacingRight(boolean facingRight) {
		this.facingRight=facingRight;
		if(facingRight){
			setReverseImageX(true);
		}else{
			setReverseImageX(false);
		}
	}

	/**
	 * Negates both components and sets facing from the new x sign; an x of exactly 0 leaves it
	 * facing left.
	 */
	public void reverseDirection(){
		setVelocity(getVelocity().negate());
		if(getVelocity().x>0)
			setFacingRight(true);
		else
			setFacingRight(false);
	}

	public boolean facingRight(){
		return facingRight;
	}
	
	
	@Override
	public void update(double timeElapsed) {
		//See if I'm stuck
		if(getVelocity().x==0.0){
			//Keep going in proper direction
			if(facingRight)setVelocity(new Vector2D(FLYING_SPEED, getVelocity().y));
			else setVelocity(new Vector2D(-FLYING_SPEED, getVelocity().y));
		}
		advanceFrame(timeElapsed);
	}

	@Override
	public boolean collidesWithMap() {
		return true;
	}

	@Override
	public boolean lockedToMapEdge() {
		return true;
	}

	@Override
	protected void collidedWith(Sprite sprite, Edge edge) {
		//I hit the map
		if(sprite instanceof GameMapSprite || sprite==null){
			//Turn around
			if(edge == Edge.Right){
				setFacingRight(false);
				setVelocity(new Vector2D(-FLYING_SPEED, getVelocity().y));
			}else if(edge == Edge.Left){
				setFacingRight(true);
				setVelocity(new Vector2D(FLYING_SPEED, getVelocity().y));
			}
		}else if(sprite instanceof Player){
			wp.damageSapphire(1);
		}
	}

	@Override
	public boolean affectedByGravity() {
		return false;
	}

	@Override
	public Sprite createNew(WorldPanel p, SpriteSequence s) {
		return new Bat(p, s);
	}


}
