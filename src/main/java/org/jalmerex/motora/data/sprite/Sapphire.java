/*
 * Player character driven by the engine: key presses and releases set a small state machine
 * (standing, running, jumping, shooting) and a remembered direction. Each update call turns that
 * into horizontal acceleration, friction or rope swinging, then advances the animation. Collisions
 * reported by the base sprite land the character, hurt it on spikes, end the level or apply health
 * and shield pickups. Health, a post-hit invincibility countdown and a one-hit shield live here
 * and feed both damage handling and the blinking render.
 */
package org.jalmerex.motora.data.sprite;

import java.awt.Color;
import java.awt.Graphics;

import org.jalmerex.motora.data.CODE;
import org.jalmerex.motora.data.SFX;
import org.jalmerex.motora.engine.GameAction;
import org.jalmerex.motora.engine.GameEngine;
import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Camera;
import org.jalmerex.motora.world.Edge;
import org.jalmerex.motora.world.GameMapSprite;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

public final class Sapphire extends Sprite {

	private static final long serialVersionUID = 6270139866296506459L;

	private transient GameEngine ge;
	private transient WorldPanel wp;

	private static final int SEQ_STANDING = 0;
	private static final int SEQ_RUNNING = 1;
	private static final int SEQ_JUMPING = 2;
	private static final int SEQ_SHOOTING = 0;

	/**
	 * Seconds of immunity after a hit. While it runs, render blinks the sprite with a period of
	 * twice the blink speed (0.25).
	 */
	private static final double INVINCIBILITY_TIME = 2.25;
	private static final double INVINCIBILITY_BLINK_SPEED = 0.125;
	
	private static final double SHIELD_BLINK_SPPED = 0.0625;
	
	/**
	 * Horizontal speed cap. Running acceleration and friction are both 600 per unit of elapsed
	 * time, so from rest the cap is reached after 0.25.
	 */
	private static final double RUNNING_VELOCITY = 150.0;
	private static final double RUNNING_ACCELERATION = 600.0;
	private static final double SWINGING_ACCELERATION = 200.0;
	private static final double INITIAL_JUMPING_VELOCITY_Y = -250.0;

	public static final int MAXIMUM_HEALTH = 4;

	private enum State {
		Standing, Running, Jumping, Shooting
	}

	private double invincibilityCount = 0.0;
	private boolean facingRight;
	private State state;
	private State previousState;
	private Vector2D oldPosition = new Vector2D();
	private int health;

	private boolean shielded = false;
	private double shieldTime = 0.0;
	
	/**
	 * Most recently pressed direction that is still held, or null. update only accelerates toward
	 * it, so with both keys down the later press wins.
	 */
	private GameAction lastDirPressed = null;

	public Sapphire(GameEngine ge, WorldPanel wp, SpriteSequence ss) {
		fullHealth();
		shielded = false;
		this.wp = wp;
		this.ge = ge;
		setSpriteSequence(ss);
		createBoundingBox(new Vector2D(32.0, 64.0), new Vector2D(0.0, 0.0));
		setState(State.Standing);
	}

	protected void render(Graphics g, Camera camera, Vector2D offset) {
		// Drawn only when the countdown modulo 0.25 exceeds 0.125. For example, 2.2 gives
		// remainder 0.2 and the sprite is drawn; 2.0 gives 0 and it is hidden.
		if(invincibilityCount <= 0.0 || invincibilityCount % (2 * INVINCIBILITY_BLINK_SPEED) > INVINCIBILITY_BLINK_SPEED)
			super.render(g, camera, offset);

		// Shield
		if(shielded && shieldTime % INVINCIBILITY_BLINK_SPEED > SHIELD_BLINK_SPPED) {
			g.setColor(Color.CYAN);
			// A 64-wide circle centred on the sprite position, converted to screen space by
			// subtracting the camera position and adding half the view size.
			g.drawOval((int) (getPosition().x - 32.0 - camera.getPosition().x + camera.getDimensions().width / 2), (int) (getPosition().y - 32.0 - camera.getPosition().y + camera.getDimensions().height / 2), 64, 64);
		}
	}

	/**
	 * previousState is captured before overwriting so update can return to Jumping after a shot
	 * ends. Setting the same state again still restarts the animation frame count.
	 */
	private void setState(State s) {
		previousState = state;
		switch(s) {
			case Standing :
				state = State.Standing;
				setCurrentSequence(SEQ_STANDING);
				resetFrameCount();
				break;
			case Running :
				state = State.Running;
				setCurrentSequence(SEQ_RUNNING);
				resetFrameCount();
				break;
			case Jumping :
				state = State.Jumping;
				setCurrentSequence(SEQ_JUMPING);
				resetFrameCount();
				break;
			case Shooting :
				state = State.Shooting;
				setCurrentSequence(SEQ_SHOOTING);
				resetFrameCount();
				break;
		}
	}

	public void fullHealth() {
		this.health = MAXIMUM_HEALTH;
	}

	public int getHealth() {
		return health;
	}

	/**
	 * Positive points hurt and negative points heal. A hit during invincibility is ignored, but
	 * healing is still applied.
	 */
	public void damage(int points) {
		if(invincibilityCount > 0.0 && points > 0)
			return;
		else {
			// Sound
			if(points > 0) {
				if(Math.random() < 0.5) this.ge.getSoundManager().play(SFX.Ouch);
				else
					this.ge.getSoundManager().play(SFX.Yipe);
			}
			
			// Check if shielded
			if(shielded && points > 0)
				shielded = false;
			else
				this.health -= points;	
			// Clamped to 0..MAXIMUM_HEALTH; for example, healing 1 at full health gives 5, which
			// is cut back to 4.
			if(health < 0)
				health = 0;
			else if(health > MAXIMUM_HEALTH)
				health = MAXIMUM_HEALTH;
			
			// Healing returns here so a pickup does not start invincibility. A shield-absorbed hit
			// does not return, so it still grants the full immunity time.
			if(points < 0)
				return;

			invincibilityCount = INVINCIBILITY_TIME;
			if(health == 0)
				wp.dead();
		}
	}

	public void shoot() {
	}

	public void actionPressed(GameAction ga) {
		switch(ga) {
			case Jump :
				// Jumping only from the ground; negative y velocity moves up, matching landings
				// being detected on the bottom edge.
				if(this.state == State.Standing || this.state == State.Running) {
					setVelocity(new Vector2D(getVelocity().x, INITIAL_JUMPING_VELOCITY_Y));
					setState(State.Jumping);
					this.ge.getSoundManager().play(SFX.Jump);
				}
				break;
			case MoveLeft :
			    lastDirPressed = GameAction.MoveLeft;
				// While jumping the state is left unchanged; update turns the sprite to face the
				// key instead.
				if(this.state == State.Standing || (this.state == State.Running && facingRight())) {
					setState(State.Running);
					setFacingRight(false);
				}
				break;
			case MoveRight :
				lastDirPressed = GameAction.MoveRight;
				if(this.state == State.Standing || (this.state == State.Running && !facingRight())) {
					setState(State.Running);
					setFacingRight(true);
				}
				break;
		}
	}

	public void actionReleased(GameAction ga) {
		switch(ga) {
			case MoveLeft:
			    // If the opposite key is still held it becomes the active direction again, so
			    // releasing one of two held keys continues toward the other.
			    if(this.ge.isActionPressed(GameAction.MoveRight))
				lastDirPressed = GameAction.MoveRight;
			    else 
				lastDirPressed = null;
			    break;
			case MoveRight:
			    if(this.ge.isActionPressed(GameAction.MoveLeft))
				lastDirPressed = GameAction.MoveLeft;
			    else 
				lastDirPressed = null;
			    break;
		}
	}

	public void setFacingRight(boolean facingRight) {
		this.facingRight = facingRight;
		if(facingRight)
			setReverseImageX(false);
		else
			setReverseImageX(true);
	}

	public boolean facingRight() {
		return facingRight;
	}

	public void update(double timeElapsed) {
		if(invincibilityCount > 0.0) {
			// Blink
			invincibilityCount -= timeElapsed;
			if(invincibilityCount < 0.0)
				invincibilityCount = 0.0;
		}
		
		if(shielded)
			shieldTime += timeElapsed;

		
		// After the shooting animation runs out, the character returns to Jumping if it was
		// airborne, otherwise to Standing or Running depending on horizontal speed.
		if(state == State.Shooting && this.getFrame() > this.getSpriteSequence().getTotalFrames(SEQ_SHOOTING)) {
			if(previousState == State.Jumping)
				setState(State.Jumping);
			else if(this.getVelocity().x == 0.0)
				setState(State.Standing);
			else
				setState(State.Running);
		}

		// A vertical position change since the last update while on the ground means the character
		// walked off a ledge, so it switches to the airborne state.
		if((state == State.Standing || state == State.Running) && this.getPosition().y != oldPosition.y)
			setState(State.Jumping);

		// If we're on a rope
		if(getWorld().ropeTaut() && getWorld().getRope().attached() && (getWorld().getRope().getAttachDistance() - 0.01 < Vector2D.distance(getPosition(), getWorld().getRope().getPosition()))) {

			// The rope counts as holding the character only when it is within 0.01 of full attach
			// length; then keys add a gentle 200-per-time swing instead of running control.
			if(this.ge.isActionPressed(GameAction.MoveRight)) {
				this.addVelocity(new Vector2D(SWINGING_ACCELERATION * timeElapsed, 0.0));
			}
			else if(this.ge.isActionPressed(GameAction.MoveLeft)) {
				this.addVelocity(new Vector2D(-SWINGING_ACCELERATION * timeElapsed, 0.0));
			}

		}
		// Not on rope
		else if(state != State.Standing) {
			// Example: vx 140 with step 0.05 adds 30, giving 170, which is clamped to 150.
			if(this.ge.isActionPressed(GameAction.MoveRight) && lastDirPressed == GameAction.MoveRight) {
				setFacingRight(true);
				if(getVelocity().x < RUNNING_VELOCITY) {
					this.addVelocity(new Vector2D(RUNNING_ACCELERATION * timeElapsed, 0.0));
					if(this.getVelocity().x > RUNNING_VELOCITY)
						setVelocity(new Vector2D(RUNNING_VELOCITY, this.getVelocity().y));
				}
			}
			else if(this.ge.isActionPressed(GameAction.MoveLeft) && lastDirPressed == GameAction.MoveLeft) {
				setFacingRight(false);
				if(getVelocity().x > -RUNNING_VELOCITY) {
					this.addVelocity(new Vector2D(-RUNNING_ACCELERATION * timeElapsed, 0.0));
					if(getVelocity().x < -RUNNING_VELOCITY)
						setVelocity(new Vector2D(-RUNNING_VELOCITY, this.getVelocity().y));
				}
			}
			else {
				// With no active direction, friction pulls vx toward zero at 600 per time and
				// clamps at zero rather than reversing; at vx 0 the added amount is cancelled
				// immediately.
				if(getVelocity().x > 0.0) {
					this.addVelocity(new Vector2D(-RUNNING_ACCELERATION * timeElapsed, 0.0));
					if(this.getVelocity().x < 0.0)
						this.setVelocity(new Vector2D(0.0, this.getVelocity().y));
				}
				else {
					this.addVelocity(new Vector2D(RUNNING_ACCELERATION * timeElapsed, 0.0));
					if(this.getVelocity().x > 0.0)
						this.setVelocity(new Vector2D(0.0, this.getVelocity().y));
				}
			}
		}
		
		// Running drops to Standing only once friction has fully stopped the character and neither
		// key is held.
		if(state == State.Running && getVelocity().x == 0.0 && !ge.isActionPressed(GameAction.MoveRight) && !ge.isActionPressed(GameAction.MoveLeft))
			setState(State.Standing);

		if(state == State.Standing)
			setVelocity(new Vector2D(0.0, getVelocity().y));

		// Saved for the next update's fall check.
		oldPosition = getPosition();

		advanceFrame(timeElapsed);
	}

	public boolean collidesWithMap() {
		return true;
	}

	public boolean lockedToMapEdge() {
		return true;
	}

	protected void collidedWith(Sprite sprite, Edge edge) {
		// A bottom-edge contact with a map tile, or with no sprite, while airborne counts as
		// landing. The landing sound plays only above 120 downward speed.
		if((state == State.Jumping || state == State.Shooting) && (sprite instanceof GameMapSprite || sprite == null)) {
			if(edge == Edge.Bottom) {
				if(getVelocity().y > 120.0)
					this.ge.getSoundManager().play(SFX.Land);
				if(this.getVelocity().x == 0.0)
					setState(State.Standing);
				else {
					setState(State.Running);
					if(this.ge.isActionPressed(GameAction.MoveRight))
						this.setFacingRight(true);
					else if(this.ge.isActionPressed(GameAction.MoveLeft))
						this.setFacingRight(false);
				}
			}
		}
		if(sprite instanceof GameMapSprite) {
			// Spikes hurt only when touched on the listed edge for their direction (for example,
			// SPIKE_UP with Edge.Bottom); other edges of spike tiles do nothing here.
			if((((GameMapSprite) sprite).getCode() == CODE.SPIKE_UP && edge == Edge.Bottom) || (((GameMapSprite) sprite).getCode() == CODE.SPIKE_LEFT && edge == Edge.Right) || (((GameMapSprite) sprite).getCode() == CODE.SPIKE_RIGHT && edge == Edge.Left) || (((GameMapSprite) sprite).getCode() == CODE.SPIKE_DOWN && edge == Edge.Top))
				damage(1);
			else if(((GameMapSprite) sprite).getCode() == CODE.LEVEL_END) {
				wp.levelCompleted();
			}
		}
		else if(sprite instanceof Health) {
			// Negative damage heals one point, clamped at the maximum, with no invincibility.
			damage(-1);
			if(Math.random() < 0.5) this.ge.getSoundManager().play(SFX.Woohoo);
			else
				this.ge.getSoundManager().play(SFX.Yes);
		}
		else if(sprite instanceof Shield) {
			if(Math.random() < 0.5) this.ge.getSoundManager().play(SFX.Woohoo);
			else
				this.ge.getSoundManager().play(SFX.Yes);
			// Resetting shieldTime restarts the shield outline's blink phase from the start.
			shielded = true;
			shieldTime = 0.0;
		}
	}

	public boolean affectedByGravity() {
		return true;
	}

	protected void collidedWithRopeHead() {
		// ignore
	}

}
