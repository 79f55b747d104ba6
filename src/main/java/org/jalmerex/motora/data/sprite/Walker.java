/*
 * Ground enemy that walks sideways, turns at walls and ledges, blinks after taking damage and dies
 * once its HP reach zero. On the first update it reads the map tile under it once to decide
 * whether it is in tunnels. That choice sets both gravity and the ledge test: outside tunnels it
 * turns when the tile below the next column has bounds value 0, and inside tunnels when the next
 * tile's code is even. Bosses skip this look-ahead.
 */
package org.jalmerex.motora.data.sprite;

import java.awt.Graphics;

import org.jalmerex.motora.data.SFX;
import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Camera;
import org.jalmerex.motora.world.Damagable;
import org.jalmerex.motora.world.Edge;
import org.jalmerex.motora.world.GameMapSprite;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

public class Walker extends Sprite implements Damagable {

	private static final long serialVersionUID = -3496113794432969676L;
	private static final int SEQ_WALKING = 0;
	/**
	 * Speed used at start and after wall hits; ledge turns use lastVelocity instead.
	 */
	protected final static double WALKING_VELOCITY = 45.0;
	
	/**
	 * True means the image is mirrored; see setFacingRight.
	 */
	private boolean facingRight;
	private boolean inTunnels;
	/**
	 * Guards the one-time tunnel test in update; until it runs, inTunnels is true, so gravity is
	 * off.
	 */
	private boolean inTunnelsSet;
	protected int damageCaused;
	protected int currentHP;
	protected double lastVelocity = WALKING_VELOCITY;
	
	private final static double BLINK_TIME = 1.5;
	private final static double BLINK_SPEED = 0.125;
	/**
	 * Seconds of blinking left; reduceHealth sets it to BLINK_TIME and update counts it down
	 * without a floor.
	 */
	private double blinkCount = 0.0;
	
	protected transient WorldPanel wp;
	
	public Walker(WorldPanel panel, SpriteSequence ss, int dmg, int hp) {
		wp = panel;
		setSpriteSequence(ss);
		setFacingRight(true);
		createBoundingBox(new Vector2D(70.0, 70.0), new Vector2D(0.0, 0.0));
		setCurrentSequence(SEQ_WALKING);
		setVelocity(new Vector2D(WALKING_VELOCITY, 0.0));
		inTunnels = true;
		inTunnelsSet = false;
	
		currentHP = hp;
		damageCaused = dmg;
	}

	/**
	 * Skips drawing on alternate 0.125 s slices while blinking: with blinkCount 1.4, 1.4 % 0.25 =
	 * 0.15 > 0.125 so it draws; with 1.3 the remainder is 0.05 so it is hidden.
	 */
	@Override
	protected void render(Graphics g, Camera c, Vector2D off) {
		if (blinkCount <= 0.0 || blinkCount % (2.0 * BLINK_SPEED) > BLINK_SPEED) {
			super.render(g, c, off);
		}
	}

	public void setFacingRight(boolean right) {
		facingRight = right;
		if (right) {
			setReverseImageX(true);
		} else {
			setReverseImageX(false);
		}
	}
	
	public boolean facingRight() {
		return facingRight;
	}
	
	@Override
	protected void update(double timeElapsed) {
		blinkCount -= timeElapsed;
		
		// An even tile code here means open ground (gravity applies); an odd code means tunnels.
		if (!inTunnelsSet) {
			int tileW = getWorld().getMap().getTileWidth();
			int tileX = (int)(getPosition().x / tileW);
			int tileH = getWorld().getMap().getTileHeight();
			int tileY = (int)(getPosition().y) / tileH;
			if ((getWorld().getMap().getCode(tileX, tileY) % 2) == 0) {
				inTunnels = false;
				inTunnelsSet = true;
			} else {
				inTunnels = true;
				inTunnelsSet = true;
			}
		}
		
		// Looks ahead from the leading edge, which is the right edge when facing right and the
		// left edge otherwise.
		if (getVelocity().x != 0.0 && !(this instanceof Boss)) {
			int tileWidth = getWorld().getMap().getTileWidth();
			double unit;
			if (facingRight) {
				unit = getBound().rightEdge();
			} else {
				unit = getBound().leftEdge();
			}
			int lastTile = (int) (unit / tileWidth);
			// The cast applies before the integer division. With tile width 32, edge 95, velocity
			// 45 and 0.1 s elapsed, 99.5 becomes 99, and 99/32 = 3 against lastTile 2, so the next
			// column is tested.
			int nextTile = (int) (unit + getVelocity().x*timeElapsed)/tileWidth;
			if (lastTile != nextTile) {
				int tileHeight = getWorld().getMap().getTileHeight();
				// outside tunnels, check the tile below the walker
				int tileY = ((int)(getPosition().y)/tileHeight) + (inTunnels? 0:1);
				if ((!inTunnels && getWorld().getMap().getBounds(nextTile, tileY) == 0)
						|| (inTunnels && getWorld().getMap().getCode(nextTile, tileY)%2 == 0)) {
					// Setting x velocity to zero here lets the block below restart motion in the
					// new facing at lastVelocity within the same update.
					setFacingRight(!facingRight);
					setVelocity(new Vector2D(0.0, getVelocity().y));
				}
			}
		}
		
		// Also restarts a walker stopped by anything else, with the sign taken from its facing.
		if (getVelocity().x == 0.0) {
			if (facingRight) {
				setVelocity(new Vector2D(lastVelocity, getVelocity().y));
			} else {
				setVelocity(new Vector2D(-lastVelocity, getVelocity().y));
			}
		}
		
		advanceFrame(timeElapsed);
	}
	
	public int getDamage() {
		return damageCaused;
	}
	
	/**
	 * Dying plays the sound and removes the sprite, but still starts the blink timer.
	 */
	public void reduceHealth(int amount) {
		currentHP -= amount;
		if (currentHP <= 0)
		{
			getWorld().playSound(SFX.EnemyDie);
			getWorld().removeSprite(this);
		}
		blinkCount = BLINK_TIME;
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
	protected void collidedWith(Sprite other, Edge what) {
		// Other being null counts as the map edge, which this sprite is locked to. A hit on its
		// right side sends it left at WALKING_VELOCITY, and a hit on the left side sends it right.
		if (other instanceof GameMapSprite || other == null) {
			if (what == Edge.Right) {
				setFacingRight(false);
				setVelocity(new Vector2D(-WALKING_VELOCITY, getVelocity().y));
			} else if (what == Edge.Left) {
				setFacingRight(true);
				setVelocity(new Vector2D(WALKING_VELOCITY, getVelocity().y));
			}
		}
		
	}

	@Override
	public boolean affectedByGravity() {
		return !inTunnels;
	}

	/**
	 * The copy takes the current HP, not the starting HP, so cloning a damaged walker yields a
	 * weaker one.
	 */
	@Override
	public Sprite createNew(WorldPanel wp, SpriteSequence ss) {
		return new Walker(wp, ss, damageCaused, currentHP);
	}
}
