/*
 * Controls the player character of a platform game: input actions set a movement state, the
 * per-frame update turns that state and the held keys into velocity, and collision callbacks
 * change state on landing, ladders, tunnels, slopes, pickups, spikes and the level exit. The
 * fields state, previousState, lastDirPressed, onLadder and sliding_right are read and written by
 * actionPressed, actionReleased, update and collidedWith, so a frame's result depends on which of
 * them ran last. Rendering blinks the sprite during post-hit invincibility and overlays a message
 * when the exit is touched without enough bears. Health, ammo and rescued bears are kept here, and
 * the world panel is told on death or level completion.
 */
package org.jalmerex.motora.data.sprite;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.HashSet;

import org.jalmerex.motora.data.CODE;
import org.jalmerex.motora.data.SFX;
import org.jalmerex.motora.engine.Driver;
import org.jalmerex.motora.engine.GameAction;
import org.jalmerex.motora.engine.GameEngine;
import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Camera;
import org.jalmerex.motora.world.Damagable;
import org.jalmerex.motora.world.Edge;
import org.jalmerex.motora.world.GameMapSprite;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;
import org.jalmerex.motora.world.TilePoint;

public final class Player extends Sprite {

	private static final long serialVersionUID = 6270139866296506459L;

	/**
	 * Engine used for sound playback and for polling which actions are currently held.
	 */
	private transient GameEngine ge;

	/**
	 * Panel that receives thrown balls, score increases and the death and level-completed
	 * notifications.
	 */
	private transient WorldPanel wp;

	private static final Font font = new Font("SansSerif", Font.BOLD, 24);

	/**
	 * Valid Player states.
	 */
	private enum State {

		Standing, Running, Jumping, Crawling, InTunnel, Climbing, Sliding

	};

	/**
	 * Sprite sequence indices.
	 */
	private static final int SEQ_STANDING = 0;

	/**
	 * Each index selects one animation of the sprite sequence passed to the constructor; several
	 * states share SEQ_CRAWLING and SEQ_CLIMBING.
	 */
	private static final int SEQ_RUNNING = 1;

	private static final int SEQ_JUMPING = 2;

	private static final int SEQ_SHOOTING = 3;

	private static final int SEQ_CRAWL_SHOOTING = 4;

	private static final int SEQ_CLIMBING = 5;

	private static final int SEQ_CRAWLING = 6;

	private static final int SEQ_SLIDING = 7;

	/**
	 * Attributes for player being invulnerable as a result of being hit.
	 */
	private static final double INVINCIBILITY_TIME = 2.25;

	/**
	 * Length of each visible or hidden half of a blink: 2.25 / 18 = 0.125 seconds, so one blink
	 * cycle lasts 0.25 seconds.
	 */
	private static final double INVINCIBILITY_BLINK_SPEED = INVINCIBILITY_TIME / 18;

	private static final double SHIELD_BLINK_SPEED = INVINCIBILITY_TIME / 18 / 2;

	/**
	 * Seconds of invincibility left; update counts it down and clamps it at zero, and damage
	 * resets it to INVINCIBILITY_TIME.
	 */
	private double invincibilityCount = 0;

	/**
	 * Input action what last direction the player moved.
	 */
	private Edge direction;

	/**
	 * Other player state attributes.
	 */
	private State state;

	/**
	 * Seconds after a throw before another throw is allowed and the shooting animation ends.
	 */
	private static final double SHOOTING_MAX_TIME = 0.3;

	/**
	 * Set by shoot and cleared by update once shootingTime passes SHOOTING_MAX_TIME; it blocks
	 * further throws meanwhile.
	 */
	private boolean shooting;

	private double shootingTime;

	/**
	 * State before the last setState call; the tunnel code in update uses it to tell a fresh entry
	 * from the jump that led there.
	 */
	private State previousState;

	/**
	 * Position recorded at the end of the previous update; a vertical change against it while
	 * standing or running means the player has left the ground.
	 */
	private Vector2D oldPosition = new Vector2D();


	/**
	 * Player attributes: health and ammo.
	 */
	private int health;

	public static final int MAXIMUM_HEALTH = 10;

	private int ammo;

	public static final int STARTING_AMMO = 10;

	private int bears;

	public static final int BEARS_TO_WIN = 6;

	/**
	 * While set, the next positive hit clears this flag instead of reducing health.
	 */
	private boolean shielded = false;

	private double shieldTime = 0;

	/**
	 * Most recent horizontal or vertical key that should drive movement; update moves only when
	 * this key is also still held.
	 */
	private GameAction lastDirPressed = null;

	/*
	 * Constants for normal movement.
	 */
	private static final double RUNNING_VELOCITY = 250; //250

	private static final double RUNNING_ACCELERATION = 600; //600

	/**
	 * Negative because screen y grows downward, so this launches the player upward.
	 */
	private static final double INITIAL_JUMPING_VELOCITY_Y = -425;

	/*
	 * Constants for crawling movement.
	 */
	private static final double CRAWLING_VELOCITY = 150; //150

	private static final double CRAWLING_ACCELERATION = 500; //500

	/*
	 * Constants for climbing movement.
	 */
	private static final double CLIMBING_VELOCITY = 100; //100

	private static final double CLIMBING_ACCELERATION = 500; //500
	
	/*
	 * Constants for sliding movement.
	 */
	private static final double SLIDING_ACCELERATION = 200; //200
	
	/**
	 * Constants describing the force of gravity on the Player.
	 */
	private static final double GRAVITY_ACCELERATION = 630; //630

	/**
	 * previousState starts null, so the first setState skips the tunnel-exit cleanup that reads
	 * the world; the bounding box is 48 by 96 with no offset.
	 */
	public Player(GameEngine ge, WorldPanel wp, SpriteSequence ss) {
		this.fullHealth();
		this.ammo = STARTING_AMMO;
		this.bears = 0;
		this.shielded = false;
		this.wp = wp;
		this.ge = ge;

		this.setSpriteSequence(ss);

		this.createBoundingBox(new Vector2D(48, 96), new Vector2D(0, 0));

		/*
		 * Set the player's default state to standing.
		 */
		this.setState(State.Standing);
	}

	/**
	 * Skips the body draw during the hidden half of each blink; e.g. with 1.9 seconds left, 1.9 %
	 * 0.25 = 0.15 > 0.125, so the sprite is drawn, while at 2.0 the remainder 0 hides it.
	 */
	@Override
	protected void render(Graphics g, Camera camera, Vector2D offset) {

		if (this.invincibilityCount <= 0 || (this.invincibilityCount % (INVINCIBILITY_BLINK_SPEED * 2)) > INVINCIBILITY_BLINK_SPEED) {
			Vector2D slide_offset = new Vector2D(0, 0).add(offset);

			/*
			 * If player is sliding then apply an offset (down) to drawing the sprite
			 * so that the sprite rests neatly on the ground.
			 */
			if (this.getCurrentSequence() == SEQ_SLIDING) {
				// The sliding animation is drawn 30 pixels lower so it sits on the slope rather
				// than floating above it.
				slide_offset.add(new Vector2D(0, 30));
			}

			/*
			 * Render player sprite.
			 */
			super.render(g, camera, slide_offset);
		}

		if (this.displayNeedMoreBearsMessageCounter > 0) {

			// Picks singular or plural wording from the bears still needed; e.g. with 4 of 6 bears
			// this reads "There are still 2 more teddy bears for you to rescue!".
			String s = (getBearsNeeded() == 1 ? NEED_MORE_BEARS_MESSAGE0 : NEED_MORE_BEARS_MESSAGE1)
			+ getBearsNeeded()
			+ (getBearsNeeded() == 1 ?
					NEED_MORE_BEARS_MESSAGE3
					: NEED_MORE_BEARS_MESSAGE2);

			g.setColor(new Color(0, .7f, 0));

			g.setFont(font);

			FontMetrics metrics = g.getFontMetrics();

			// Centres the text horizontally on the default resolution and places it 100 pixels
			// above the vertical centre.
			g.drawString(s, (Driver.DEFAULT_RESOLUTION.width - metrics.stringWidth(s)) / 2,
					((Driver.DEFAULT_RESOLUTION.height - metrics.getHeight()) / 2) - 100);
		}

	}

	/**
	 * Records the outgoing state, then switches the animation and restarts its frames for the new
	 * one; calling it with the current state reapplies that state's base animation.
	 */
	private void setState(State newState) {

		previousState = state;

		// Leaving a tunnel clears the foreground exclusions that update installed, so the
		// foreground hides the tunnel again.
		if (previousState == State.InTunnel && newState != State.InTunnel) {
			if (this.getWorld().getForeground() != null)
				this.getWorld().getForeground().setExcludes(new HashSet<>());
		}

		switch (newState) {

		case Standing:
			this.state = State.Standing;
			this.setCurrentSequence(SEQ_STANDING);
			this.resetFrameCount();
			break;

		case Running:
			this.state = State.Running;
			this.setCurrentSequence(SEQ_RUNNING);
			this.resetFrameCount();
			break;

		case Jumping:
			this.state = State.Jumping;
			this.setCurrentSequence(SEQ_JUMPING);
			this.resetFrameCount();
			break;

		case Crawling:
			this.state = State.Crawling;
			this.setCurrentSequence(SEQ_CRAWLING);
			this.resetFrameCount();
			break;

		case InTunnel:
			this.state = State.InTunnel;
			this.setCurrentSequence(SEQ_CRAWLING);
			this.resetFrameCount();
			break;

		case Climbing:
			this.state = State.Climbing;
			// Marks the ladder contact now so the check in the next update does not drop the
			// player straight back to Standing before a ladder collision is reported.
			this.onLadder = true;
			this.setCurrentSequence(SEQ_CLIMBING);
			this.resetFrameCount();
			break;

		// Sliding keeps the current animation; update's slope code chooses between the jumping and
		// sliding sequences. The slide sound plays only on first entry.
		case Sliding:
			if (state != State.Sliding) {
				this.state = State.Sliding;
				this.getWorld().playSound(SFX.Slide);
			}
			break;

		}

	}

	public void fullHealth(){
		this.health = MAXIMUM_HEALTH;
	}

	public int getHealth(){
		return this.health;
	}

	/**
	 * Clamped at zero, so collecting more than BEARS_TO_WIN bears still reports 0.
	 */
	public int getBearsNeeded(){
		return (BEARS_TO_WIN - this.bears) > 0 ? BEARS_TO_WIN - this.bears : 0;
	}

	/**
	 * Positive points hurt and negative points heal. Hits are ignored while invincible, and the
	 * hurt sound plays only when the hit does not bring health to zero or below.
	 */
	public void damage(int points) {
		if (this.invincibilityCount > 0 && points > 0)
			return;
		if(points > 0 && this.health > points)
			ge.getSoundManager().play(SFX.PlayerHurt);
		// A shield absorbs one whole positive hit regardless of its size; negative points always
		// change health.
		if (shielded && points > 0) {
			shielded = false;
		}
		else this.health -= points;

		// Keeps health within 0 to MAXIMUM_HEALTH, so healing 3 at 9 health gives 10.
		if (this.health < 0)
			this.health = 0;
		else if (this.health > MAXIMUM_HEALTH)
			this.health = MAXIMUM_HEALTH;

		// Healing ends here, so it neither starts invincibility nor checks for death; a zero-point
		// hit falls through and still starts the invincibility window.
		if (points < 0)
			return;

		this.invincibilityCount = INVINCIBILITY_TIME;

		if (this.health == 0) {
			ge.getSoundManager().play(SFX.PlayerDie);
			wp.dead();
			return;
		}
	}

	/**
	 * Throws one ball when not already throwing and ammo remains, then locks further throws until
	 * update clears shooting after 0.3 seconds.
	 */
	public void shoot() {
		if (!shooting && ammo > 0) {

			Edge direction = this.direction;
			if (this.getCurrentSequence() == SEQ_CLIMBING)
				direction = Edge.Top;

			// Upward or downward throws are kept only while climbing or in a tunnel; otherwise
			// they become horizontal, following the sprite's mirrored orientation.
			if (state != State.Climbing && state != State.InTunnel && (direction == Edge.Top || direction == Edge.Bottom)) {
				if (this.getReverseImageX())
					direction = Edge.Left;
				else
					direction = Edge.Right;
			}

			Vector2D position = getPosition();

			boolean intunnel = state == State.InTunnel;

			int tw = getWorld().getMap().getTileWidth();
			int th = getWorld().getMap().getTileHeight();
			
			// Tile coordinates of the player's position; e.g. with 32-pixel tiles, x = 70 gives
			// column 2.
			int x = (int) Math.floor(position.x / tw);
			int y = (int) Math.floor(position.y / th);

			// Masking with 0xFE compares codes while ignoring the lowest bit. The ball is treated
			// as outside the tunnel when thrown at a tunnel mouth: a vertical edge here or below
			// with no tunnel above, or a horizontal edge here or behind with no tunnel ahead in
			// the facing direction.
			if ((((getWorld().getMap().getCode(x, y) & 0xFE) == CODE.TUNNEL_EDGE_V) || ((getWorld().getMap().getCode(x, y + 1) & 0xFE) == CODE.TUNNEL_EDGE_V)) && !getWorld().getTunnelManager().isTunnel(x, y - 1)
					|| (((getWorld().getMap().getCode(x, y) & 0xFE) == CODE.TUNNEL_EDGE) || ((getWorld().getMap().getCode(x - 1, y) & 0xFE) == CODE.TUNNEL_EDGE)) && !getWorld().getTunnelManager().isTunnel(x + 1, y) && this.direction == Edge.Right
					|| (((getWorld().getMap().getCode(x, y) & 0xFE) == CODE.TUNNEL_EDGE) || ((getWorld().getMap().getCode(x + 1, y) & 0xFE) == CODE.TUNNEL_EDGE)) && !getWorld().getTunnelManager().isTunnel(x - 1, y) && this.direction == Edge.Left) {
				intunnel = false;
			}

			if (state == State.Crawling || state == State.InTunnel) {
				// Crawling throws start 20 pixels lower, and upward throws start 20 left and 40
				// up, to match the player's lowered or raised hand.
				position = new Vector2D(position.x, position.y + 20);
			}
			if (direction == Edge.Top) {
				position = new Vector2D(position.x - 20, position.y - 40);
			}

			wp.addSprite(new Ball(ge, direction, intunnel), position);
			ammo--;
			getWorld().playSound(SFX.Throw);
			shooting = true;
			shootingTime = 0;
			// Standing, running and jumping share one throw animation, and crawling has its own;
			// other sequences are left unchanged.
			if (this.getCurrentSequence() == SEQ_RUNNING || this.getCurrentSequence() == SEQ_STANDING 
					|| this.getCurrentSequence() == SEQ_JUMPING)
				this.setCurrentSequence(SEQ_SHOOTING);
			else if (this.getCurrentSequence() == SEQ_CRAWLING) {
				this.setCurrentSequence(SEQ_CRAWL_SHOOTING);
			}

			this.resetFrameCount();
		}
	}


	public void actionPressed(GameAction ga) {

		// Input is ignored entirely while sliding, so the slope controls the player until the
		// slide ends.
		if (state == State.Sliding)
			return;

		switch (ga) {

		// Jumping keeps the horizontal speed and replaces only the vertical component.
		case Jump:
			if (state == State.Standing || state == State.Running
					|| state == State.Crawling) {
				this.setVelocity(new Vector2D(this.getVelocity().x,
						INITIAL_JUMPING_VELOCITY_Y));
				this.setState(State.Jumping);
				ge.getSoundManager().play(SFX.Jump);
			}
			break;

		case MoveLeft:
			// The direction is recorded even when the state does not change, so update can start
			// moving the player once the state allows it.
			lastDirPressed = GameAction.MoveLeft;

			// Switches to Running from Standing, or turns a right-running player around; in other
			// states only the facing set by update changes.
			if (state == State.Standing
					|| (state == State.Running && this.facingRight())) {
				this.setState(State.Running);
				this.setFacingRight(false);
			}
			break;

		case MoveRight:
			lastDirPressed = GameAction.MoveRight;
			
			if (state == State.Standing
					|| (state == State.Running && !this.facingRight())) {
				this.setState(State.Running);
				this.setFacingRight(true);
			}
			break;

		case MoveUp:

			// Vertical presses are recorded only where vertical movement exists, which keeps a
			// left or right press from being overridden elsewhere.
			if (state == State.Climbing || state == State.InTunnel)
				lastDirPressed = GameAction.MoveUp;

			/*
			 * If player is crawling then stand up.
			 */
			if (state == State.Crawling) {
				this.setState(State.Standing);
			}
			break;

		case MoveDown:

			if (state == State.Climbing || state == State.InTunnel)
				lastDirPressed = GameAction.MoveDown;

			/*
			 * If player is standing or running then crawl.
			 */
			if (state == State.Standing || state == State.Running) {
				this.setState(State.Crawling);
			}
			break;

		case Shoot:
			shoot();
			break;

		}

	}


	/**
	 * Releasing one horizontal key falls back to the other if it is still held, so the most recent
	 * held key keeps control. Releases are ignored in tunnels and on ladders, so lastDirPressed
	 * keeps its value there.
	 */
	public void actionReleased(GameAction ga) {

		if (state == State.InTunnel || state == State.Climbing)
			return;

		switch (ga) {

		case MoveLeft:
			if (ge.isActionPressed(GameAction.MoveRight)) {
				lastDirPressed = GameAction.MoveRight;
			}
			else 
				lastDirPressed = null;
			break;

		case MoveRight:
			if (ge.isActionPressed(GameAction.MoveLeft)) {
				lastDirPressed = GameAction.MoveLeft;
			}
			else 
				lastDirPressed = null;
			break;

		}

	}

	/**
	 * Sets the direction the player is currently facing.
	 * 
	 * <p>
	 * 
	 */
	public void setFacingRight(boolean facingRight) {

		if (facingRight) {
			this.direction = Edge.Right;
			this.setReverseImageX(false);
		} else {
			this.direction = Edge.Left;
			this.setReverseImageX(true);
		}

	}

	/**
	 * Returns true if the player is facing right. This method is a convenience
	 * method that simply checks the value of the direction variable.
	 * 
	 * <p>
	 * 
	 * @return true if the player is facing right, or false if the player is
	 *         facing left.
	 * 
	 */
	public boolean facingRight() {

		if (direction == Edge.Right) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Unlike setFacingRight, Top and Bottom leave the sprite's mirroring unchanged, so it keeps
	 * the last horizontal orientation.
	 */
	public void setDirection(Edge direction) {

		this.direction = direction;

		if (direction == Edge.Right) {
			this.setReverseImageX(false);
		} else if (direction == Edge.Left) {
			this.setReverseImageX(true);
		}

	}

	/**
	 * Order matters: timers run first, then state fixes, per-state velocity, tunnel limits and
	 * ladder control, and finally the position snapshot, animation and message counter.
	 */
	@Override
	public void update(double timeElapsed) {

		int tw = getWorld().getMap().getTileWidth();
		int th = getWorld().getMap().getTileHeight();

		Vector2D position = getPosition();

		// Tile coordinates are taken once from the position at the start of the update and reused
		// by every later branch, including after positions are changed below.
		int x = (int) Math.floor(position.x / tw);
		int y = (int) Math.floor(position.y / th);

		if(invincibilityCount > 0){
			invincibilityCount-=timeElapsed;
			if(invincibilityCount < 0)
				invincibilityCount = 0;
		}
		
		if(shooting) {
			shootingTime+=timeElapsed;
			if(shootingTime > SHOOTING_MAX_TIME) {
				shooting = false;
				if (getCurrentSequence() == SEQ_SHOOTING || getCurrentSequence() == SEQ_CRAWL_SHOOTING)  {
					// Reapplies the current state only to restore its normal animation once the
					// throw animation has run its time.
					this.setState(state);
				}
			}
		}
		
		// Standing or running with a vertical change since the last update means the player walked
		// off a ledge, so the player falls as Jumping.
		if ((state == State.Standing || state == State.Running)
				&& (getPosition().y != this.oldPosition.y)) {
			this.setState(State.Jumping);
		}

		if (state == State.Sliding) {
			
			// Row offset, 0 to 2 below the player's tile, of the first slope tile found; -1 means
			// none.
			int y_slide = -1;
			
			double y_target = 0;
			
			double x_rel = position.x - (x * tw);
			
			// Distance from the slope surface to the position; if the bound is 48 by 96 as created
			// in the constructor, this is -(24 + 48 + 3) = -75.
			double y_offset = -((this.getBound().getDimension().x / 2) + (this.getBound().getDimension().y / 2) + 3);
			
			if (((getWorld().getMap().getCode(x, y) & 0xFE) == CODE.SLIDE) 
					|| ((getWorld().getMap().getCode(x, y) & 0xFE) == CODE.SLIDE_LEFT)) { 
				y_slide = 0;
			}
			else
				if (((getWorld().getMap().getCode(x, y + 1) & 0xFE) == CODE.SLIDE) 
						|| ((getWorld().getMap().getCode(x, y + 1) & 0xFE) == CODE.SLIDE_LEFT)) { 
					y_slide = 1;
				}
				else
					if (((getWorld().getMap().getCode(x, y + 2) & 0xFE) == CODE.SLIDE) 
							|| ((getWorld().getMap().getCode(x, y + 2) & 0xFE) == CODE.SLIDE_LEFT)) { 
						y_slide = 2;
					}
			
			if (y_slide >= 0) {
				double x_offset = x_rel;
				if ((getWorld().getMap().getCode(x, y + y_slide) & 0xFE) == CODE.SLIDE_LEFT) {
					x_offset = tw - x_rel;
				}
				
				// The slope surface falls one pixel per pixel of x, mirrored for left slopes; e.g.
				// 64-pixel tiles, y = 3, y_slide = 1, x_offset = 20 give 256 + 20 - 75 = 201.
				y_target = (y + y_slide) * th + x_offset + y_offset;
				
				// More than 5 pixels from the surface, the player drops or rises toward it at
				// gravity's rate with no horizontal speed.
				if (Math.abs(y_target - position.y) > 5) {
					this.setCurrentSequence(SEQ_JUMPING);
					this.setVelocity(new Vector2D(0, getVelocity().y));
					int sign = y_target - position.y > 0 ? 1 : -1;
					this.addVelocity(new Vector2D(0, sign* GRAVITY_ACCELERATION * timeElapsed));
				}
				else {
					this.setPosition(new Vector2D(getPosition().x, y_target));
					
					// Equal horizontal and vertical speeds, including both zero right after
					// landing, mean the player is on the diagonal, so both grow by 200 per second;
					// otherwise, as after the vertical approach above, velocity resets to zero so
					// the next update starts the diagonal cleanly.
					if (Math.abs(Math.abs(this.getVelocity().x) - 
							Math.abs(this.getVelocity().y)) < 0.001) {
						int sign = sliding_right ? 1 : -1;
						this.addVelocity(new Vector2D(sign * SLIDING_ACCELERATION * timeElapsed, SLIDING_ACCELERATION * timeElapsed));
						this.setCurrentSequence(SEQ_SLIDING);
						this.resetFrameCount();
						this.setFacingRight(sign == 1 ? true : false);
					}
					else
						this.setVelocity(new Vector2D(0, 0));
				}
			}
			else if (x_rel - (this.getBound().getDimension().x / 2) < 0) {
				int sign = sliding_right ? 1 : -1;
				this.addVelocity(new Vector2D(sign * SLIDING_ACCELERATION * timeElapsed, 0));
			}
			else {
				// Past that point the slide ends: vertical speed is cleared, the player is placed
				// 0.4 of a tile into the row, and falls as Jumping.
				this.setVelocity(new Vector2D(getVelocity().x, 0));
				this.setPosition(new Vector2D(getPosition().x, (y + 0.4) * th));
				this.setState(State.Jumping);
			}
		}
		
		if (state == State.Running || state == State.Jumping) {

			// A key moves the player only if it is held and was the last one pressed. At 60
			// updates per second, 600 per second adds 10 a frame and reaches the 250 cap in 25
			// frames.
			if (ge.isActionPressed(GameAction.MoveRight) && lastDirPressed == GameAction.MoveRight ) {

				/*
				 * Move right.
				 */
				this.setFacingRight(true);

				if (getVelocity().x < RUNNING_VELOCITY) {
					this.addVelocity(new Vector2D(RUNNING_ACCELERATION
							* timeElapsed, 0));
					if (getVelocity().x > RUNNING_VELOCITY) {
						this.setVelocity(new Vector2D(RUNNING_VELOCITY,
								getVelocity().y));
					}
				}

			} else if (ge.isActionPressed(GameAction.MoveLeft) && lastDirPressed == GameAction.MoveLeft) {

				/*
				 * Move left.
				 */
				this.setFacingRight(false);

				if (getVelocity().x > -RUNNING_VELOCITY) {
					this.addVelocity(new Vector2D(-RUNNING_ACCELERATION
							* timeElapsed, 0));
					if (getVelocity().x < -RUNNING_VELOCITY) {
						this.setVelocity(new Vector2D(-RUNNING_VELOCITY,
								getVelocity().y));
					}
				}

			} else {

				/*
				 * Player is not applying any force in a horizontal direction
				 * (not pressing left or right) so slow the player down.
				 */
				if (getVelocity().x > 0) {

					this.addVelocity(new Vector2D(-RUNNING_ACCELERATION
							* timeElapsed, 0));

					if (getVelocity().x < 0) {
						this.setVelocity(new Vector2D(0, getVelocity().y));
					}

				} else {

					this.addVelocity(new Vector2D(RUNNING_ACCELERATION
							* timeElapsed, 0));

					if (getVelocity().x > 0) {
						this.setVelocity(new Vector2D(0, getVelocity().y));
					}
				}

			}

		}

		// onLadder is cleared every update and set again by a ladder collision or by entering
		// Climbing, so losing ladder contact for one update ends the climb.
		if (!onLadder && state == State.Climbing) {
			this.setState(State.Standing);
		}
		onLadder = false;
		if (state == State.Crawling || state == State.InTunnel) {
			// Crawling speed is set outright rather than accelerated; vertical crawling is allowed
			// only inside a tunnel.
			if (ge.isActionPressed(GameAction.MoveRight) && lastDirPressed == GameAction.MoveRight) {
				this.setDirection(Edge.Right);
				this.setVelocity(new Vector2D(CRAWLING_VELOCITY, getVelocity().y));
			} else if (ge.isActionPressed(GameAction.MoveLeft) && lastDirPressed == GameAction.MoveLeft) {
				this.setDirection(Edge.Left);
				this.setVelocity(new Vector2D(-CRAWLING_VELOCITY, getVelocity().y));
			} else if (ge.isActionPressed(GameAction.MoveUp) && lastDirPressed == GameAction.MoveUp && state == State.InTunnel) {
				this.setDirection(Edge.Top);
				this.setVelocity(new Vector2D(0, -CRAWLING_VELOCITY));
			} else if (ge.isActionPressed(GameAction.MoveDown) && lastDirPressed == GameAction.MoveDown && state == State.InTunnel) {
				this.setDirection(Edge.Bottom);
				this.setVelocity(new Vector2D(0, CRAWLING_VELOCITY));
			} else {
				if (getVelocity().x > 0) {
					this.addVelocity(new Vector2D(-CRAWLING_ACCELERATION * timeElapsed, 0));
					if (getVelocity().x < 0) {
						this.setVelocity(new Vector2D(0, getVelocity().y));
					}
				} else if (getVelocity().x < 0) {
					this.addVelocity(new Vector2D(CRAWLING_ACCELERATION * timeElapsed, 0));
					if (getVelocity().x > 0) {
						this.setVelocity(new Vector2D(0, getVelocity().y));
					}
				}
				if (state == State.InTunnel) {
					if (getVelocity().y > 0) {
						this.addVelocity(new Vector2D(0, -CRAWLING_ACCELERATION * timeElapsed));
						if (getVelocity().y < 0) {
							this.setVelocity(new Vector2D(getVelocity().x, 0));
						}
					} else if (getVelocity().y < 0) {
						this.addVelocity(new Vector2D(0, CRAWLING_ACCELERATION * timeElapsed));
						if (getVelocity().y > 0) {
							this.setVelocity(new Vector2D(getVelocity().x, 0));
						}
					}
				}
			}
		}

		/*
		 * If player is running and the velocity is zero then the player must
		 * have stopped moving, so set the player state to standing.
		 */
		if (state == State.Running && getVelocity().x == 0
				&& !ge.isActionPressed(GameAction.MoveRight)
				&& !ge.isActionPressed(GameAction.MoveLeft)) {
			this.setState(State.Standing);
		}

		if (state == State.Standing) {
			this.setVelocity(new Vector2D(0, getVelocity().y));
		}

		if (state == State.InTunnel) {

			tw = getWorld().getMap().getTileWidth();
			th = getWorld().getMap().getTileHeight();

			// Offsets inside the current tile, measured from its left and top edges.
			double x_rel = getPosition().x - getWorld().getMap().leftEdge(x);
			double y_rel = getPosition().y - getWorld().getMap().topEdge(y);

			// On entering a tunnel tile not yet excluded, the whole tunnel group is excluded from
			// the foreground so the player stays visible inside it.
			if (getWorld().getForeground() != null && getWorld().getTunnelManager().isTunnel(x, y) 
					&& !getWorld().getForeground().getExcludes().contains(new TilePoint(x, y))) {
				//FIXME always looks up in map data and creates new objects to add to set.
				getWorld().getForeground().setExcludes(getWorld().getTunnelManager().getGroupSet(getWorld().getTunnelManager().getGroup(x, y)));
				//TODO try adding/removing exclusions instead.
			}

			// Upward motion stops unless the tile opens upward and the player is near its centre
			// column. With a downward opening, it stops only once the player is above two thirds
			// of the tile. Next to a vertical tunnel mouth, it stops only on an actual tunnel
			// tile.
			if ( getVelocity().y < 0
					&& ((getWorld().getTunnelManager().getDirections(x, y) & Edge.Top.value()) == 0
							|| Math.abs(x_rel - (tw / 2)) > 3 * tw / 4)
							&& ((getWorld().getTunnelManager().getDirections(x, y) & Edge.Bottom.value()) == 0
									|| y_rel - 2 * th / 3 - 1 < 0)
									&& (((getWorld().getMap().getCode(x, y + 1) & 0xFE) != CODE.TUNNEL_EDGE_V && (getWorld().getMap().getCode(x, y - 1) & 0xFE) != CODE.TUNNEL_EDGE_V)
											|| getWorld().getTunnelManager().isTunnel(x, y))) {
				this.setVelocity(new Vector2D(getVelocity().x, 0));
			}

			// y_rel - (1 * th / 5) is a fudge factor

			if (getVelocity().y > 0 && ((getWorld().getTunnelManager().getDirections(x, y) & Edge.Bottom.value()) == 0 || Math.abs(x_rel - (tw / 2)) > 3 * tw / 4)
					&& ((getWorld().getTunnelManager().getDirections(x, y) & Edge.Top.value()) == 0 || y_rel - (1 * th / 5) + 1.0 > 0)
					&& (((getWorld().getMap().getCode(x, y + 1) & 0xFE) != CODE.TUNNEL_EDGE_V && (getWorld().getMap().getCode(x, y - 1) & 0xFE) != CODE.TUNNEL_EDGE_V)
							|| getWorld().getTunnelManager().isTunnel(x, y))) {
				this.setVelocity(new Vector2D(getVelocity().x, 0));
			}

			// Leftward motion stops when the tile has no usable left opening near its vertical
			// centre and, if it opens right, the player is not yet past three quarters of the
			// tile; horizontal mouth tiles block only on real tunnel tiles.
			if (getVelocity().x < 0
					&& ((getWorld().getTunnelManager().getDirections(x, y) & Edge.Left.value()) == 0 || !(Math.abs(y_rel - (th / 2)) < (3 * tw / 4)))
					&& ((getWorld().getTunnelManager().getDirections(x, y) & Edge.Right.value()) == 0 || !(x_rel - (3 * tw / 4) - 1.0 > 0))
					&& (((getWorld().getMap().getCode(x - 1, y) & 0xFE) != CODE.TUNNEL_EDGE && (getWorld().getMap().getCode(x + 1, y) & 0xFE) != CODE.TUNNEL_EDGE)
							|| getWorld().getTunnelManager().isTunnel(x, y))) {
				this.setVelocity(new Vector2D(0, getVelocity().y));
			}

			// Rightward motion stops only when the tile has no right opening and the player is
			// vertically near the centre and, if it opens left, has reached the tile's first
			// quarter.
			if (getVelocity().x > 0
					&& (getWorld().getTunnelManager().getDirections(x, y) & Edge.Right.value()) == 0
							&& (Math.abs(y_rel - (th / 2)) < (3 * tw / 4))
					&& ((getWorld().getTunnelManager().getDirections(x, y) & Edge.Left.value()) == 0
							|| !(x_rel - (tw / 4) + 1.0 < 0))
							&& (((getWorld().getMap().getCode(x - 1, y) & 0xFE) != CODE.TUNNEL_EDGE && (getWorld().getMap().getCode(x + 1, y) & 0xFE) != CODE.TUNNEL_EDGE)
									|| getWorld().getTunnelManager().isTunnel(x, y))) {
				this.setVelocity(new Vector2D(0, getVelocity().y));
			}

			// Reapplying InTunnel once on a real tunnel tile sets previousState to InTunnel, which
			// turns off the jump-related exit checks below.
			if (previousState != State.InTunnel && getWorld().getTunnelManager().isTunnel(x, y)) {
				this.setState(State.InTunnel);
			}

			if (Math.abs(this.getVelocity().x) > 0) {
				if(this.getCurrentSequence() != SEQ_CRAWL_SHOOTING)  {
					this.setCurrentSequence(SEQ_CRAWLING);
				}
				this.setPosition(new Vector2D(this.getPosition().x,  y * th + th / 4)); //FIXME the + th / 4 sorts out moving from one tile to another, the multiples of would make the player pop down to the floor immediately
			} else if (Math.abs(this.getVelocity().y) > 0) {
				// Vertical crawling uses the climbing animation and locks the player to the tile's
				// centre column.
				this.setCurrentSequence(SEQ_CLIMBING);
				this.setPosition(new Vector2D(tw * x + (tw / 2), getPosition().y));
			}

			// Leaving through a horizontal mouth: off tunnel tiles, with no tunnel edge ahead and
			// within 20 pixels of the tile centre, the player drops to Jumping so gravity resumes.
			if (!getWorld().getTunnelManager().isTunnel(x, y) && ((getVelocity().x > 0 && (getWorld().getMap().getCode(x + 1, y) & 0xFE) != CODE.TUNNEL_EDGE && (x_rel - ((tw / 2)) > -20))
					|| (getVelocity().x < 0 && (getWorld().getMap().getCode(x - 1, y) & 0xFE) != CODE.TUNNEL_EDGE && (x_rel - ((tw / 2)) < 20)))) {
				this.setState(State.Jumping);
			}

			// Leaving through a vertical mouth: off tunnel tiles beside a vertical edge, the
			// player exits when about 10 pixels above the tile's middle or when still falling from
			// the jump that entered. A rising jump does not exit while the edge is above.
			if (!getWorld().getTunnelManager().isTunnel(x, y) && Math.abs(this.getVelocity().y) > 0
					&& (((getWorld().getMap().getCode(x, y + 1) & 0xFE) == CODE.TUNNEL_EDGE_V) || (getWorld().getMap().getCode(x, y - 1) & 0xFE) == CODE.TUNNEL_EDGE_V)
					&& (Math.abs(y_rel - ((th / 2) - 10)) < 5
							|| (previousState == State.Jumping && getVelocity().y > 0))
							&& (!(previousState == State.Jumping && getVelocity().y < 0) || !((getWorld().getMap().getCode(x, y - 1) & 0xFE) == CODE.TUNNEL_EDGE_V))) {
				this.setState(State.Jumping);
			}
		}

		if (state == State.Climbing) {

			// Climbing up needs only the held key, while climbing down also needs Down to be the
			// last vertical key pressed.
			if (ge.isActionPressed(GameAction.MoveUp)) {
				this.setDirection(Edge.Top);
				this.setVelocity(new Vector2D(0, -CLIMBING_VELOCITY));

			} else if (ge.isActionPressed(GameAction.MoveDown) && lastDirPressed == GameAction.MoveDown) {
				this.setDirection(Edge.Bottom);
				this.setVelocity(new Vector2D(0, CLIMBING_VELOCITY));
			} else {

				// A sideways key drops the player off the ladder as Jumping; with no key the
				// player hangs still.
				if (ge.isActionPressed(GameAction.MoveRight) || ge.isActionPressed(GameAction.MoveLeft)) {
					this.setState(State.Jumping);
				} else {
					this.setVelocity(new Vector2D(0, 0));
				}
			}

		}




		// An estimate at what oldPosition would be if collision managing code
		// had not been run.

		this.oldPosition = this.getPosition();

		/*
		 * Advance to the next animation frame.
		 */
		if (isAnimated()) {
			this.advanceFrame(timeElapsed);
		}

		// Counts updates, not seconds: the message shows for 180 updates after the exit is touched
		// without enough bears.
		if (displayNeedMoreBearsMessageCounter > 0)
			displayNeedMoreBearsMessageCounter--;

	}

	/**
	 * Determines if the Sprite's position should be corrected in case of a
	 * collision with the map.
	 * 
	 * @return true if the Sprite's position and velocity should be updated in
	 *         case of a collision with the background map or false otherwise.
	 */
	@Override
	public boolean collidesWithMap() {

		// Climbing down turns map collision back on, so reaching the floor produces the bottom
		// contact that returns the player to Standing.
		if ((state != State.InTunnel && (state != State.Climbing || ge.isActionPressed(GameAction.MoveDown)) && state != State.Sliding)) {
			return true;
		}
		return false;

	}

	/**
	 * Determines if the Sprite's position should be corrected in case of an
	 * attempt to move outside of the map boundaries.
	 * 
	 * @return true if the Sprite's position and velocity should be updated when
	 *         the player attempts to move outside the map boundaries.
	 */
	@Override
	public boolean lockedToMapEdge() {

		if (state == State.InTunnel) {
			return false;
		}

		return true;

	}

	/**
	 * Called when a collision has occurred with a Sprite.
	 * 
	 * @param sprite
	 *            The sprite that the player collided with.
	 * @param edge
	 *            the edge on the player the collision occured at.
	 */
	@Override
	protected void collidedWith(Sprite sprite, Edge edge) {

		if (sprite instanceof Ladder)
			onLadder = true;
		if (sprite instanceof Damagable) {
			this.damage(((Damagable) sprite).getDamage());
		}

		// A bottom contact with a map tile or with nothing ends a jump; the landing sound plays
		// only above 120 pixels per second downward.
		if (state == State.Jumping
				&& (sprite instanceof GameMapSprite || sprite == null)
				&& edge == Edge.Bottom) {
			if (this.getVelocity().y > 120) {
				ge.getSoundManager().play(SFX.Land);
			}

			if (this.getVelocity().x == 0) {
				this.setState(State.Standing);
			} else {
				this.setState(State.Running);

				if (ge.isActionPressed(GameAction.MoveRight)) {
					this.setFacingRight(true);
				} else if (ge.isActionPressed(GameAction.MoveLeft)) {
					this.setFacingRight(false);
				}

			}

		}

		// Running or crawling sideways into a horizontal tunnel mouth enters the tunnel.
		if ((state == State.Running || state == State.Crawling)
				&& (sprite instanceof GameMapSprite)
				&& (((GameMapSprite) sprite).getCode() & 0xFE) == CODE.TUNNEL_EDGE
				&& (edge == Edge.Left || edge == Edge.Right)) {
			this.setState(State.InTunnel);
		}
		
		if ((state == State.Jumping || state == State.Crawling)
				&& sprite instanceof GameMapSprite
				&& (((GameMapSprite) sprite).getCode() & 0xFE) == CODE.TUNNEL_EDGE_V
				&& (edge == Edge.Top || edge == Edge.Bottom)) {
			this.setState(State.InTunnel);
			this.setCurrentSequence(SEQ_CLIMBING);
		}

		// Snapping to the ladder's x and nudging 1 pixel off the contact lets the climb start
		// cleanly.
		if ((state == State.Standing || state == State.Jumping) && sprite instanceof Ladder && ge.isActionPressed(GameAction.MoveUp)) {
			this.setPosition(new Vector2D(sprite.getPosition().x, getPosition().y - 1));
			this.setState(State.Climbing);
		}

		// A ladder top with Down held starts a downward climb from standing or from inside a
		// tunnel.
		if ((state == State.Standing || state == State.InTunnel) && sprite instanceof LadderTop && ge.isActionPressed(GameAction.MoveDown)) {
			this.setPosition(new Vector2D(sprite.getPosition().x, getPosition().y + 1));
			this.setState(State.Climbing);
		}

		if (state == State.Climbing
				&& sprite instanceof GameMapSprite && edge == Edge.Bottom) {
			this.setState(State.Standing);
		}

		if (sprite instanceof ScorePowerup) {
			wp.increaseScore(((ScorePowerup) sprite).getScore());
			ge.getSoundManager().play(SFX.PowerUp);
		}

		if (sprite instanceof PowerupAmmo) {
			this.getWorld().playSound(SFX.GetAmmo);
		}

		// Each bear pickup counts once per collision report; the level exit compares the total
		// with BEARS_TO_WIN.
		if (sprite instanceof BearPowerup) {
			bears++;
		}
		if (sprite instanceof PowerupAmmo) {
			ammo += ((PowerupAmmo) sprite).getAmount();
		}

	
		// Slopes are matched on the exact code, without the 0xFE mask. Any bottom contact with a
		// map tile while not sliding clears velocity, after the landing branch has already picked
		// Standing or Running from the earlier speed.
		if (sprite instanceof GameMapSprite && edge == Edge.Bottom && state != State.Sliding) {
			if (((GameMapSprite) sprite).getCode() == CODE.SLIDE) { //slope/slidey platform right
				this.setState(State.Sliding);
				this.setVelocity(new Vector2D(0, 0));
				this.sliding_right = true;
			}
			if (((GameMapSprite) sprite).getCode() == CODE.SLIDE_LEFT) { //slope/slidey platform left
				this.setState(State.Sliding);
				this.setVelocity(new Vector2D(0, 0));
				this.sliding_right = false;
			}
			this.setVelocity(new Vector2D(0, 0));
		}

		if (sprite instanceof GameMapSprite) {
			if (((GameMapSprite) sprite).getCode() == CODE.LEVEL_END) {
				if (bears >= BEARS_TO_WIN) {
					wp.levelCompleted();
				} else {
					displayNeedMoreBearsMessageCounter = 180;
				}
			} else if ((((GameMapSprite) sprite).getCode() == CODE.SPIKE_UP && edge == Edge.Bottom)
					|| (((GameMapSprite) sprite).getCode() == CODE.SPIKE_LEFT && edge == Edge.Right)
					|| (((GameMapSprite) sprite).getCode() == CODE.SPIKE_RIGHT && edge == Edge.Left)
					|| (((GameMapSprite) sprite).getCode() == CODE.SPIKE_DOWN && edge == Edge.Top)) {
				// A spike hurts only from its pointed side, e.g. SPIKE_UP only when the player's
				// bottom edge touches it.
				this.damage(1);
			}
		} else if (sprite instanceof Health) {
			// Negative damage heals 3 points, capped at MAXIMUM_HEALTH, without starting
			// invincibility.
			this.damage(-3);
			this.getWorld().playSound(SFX.GetAmmo);
		}

	}

	/**
	 * Direction of the current slide, set when landing on a slope and read by update's slope code.
	 */
	private boolean sliding_right = false;
	private boolean onLadder = false;

	/**
	 * Determines if the Sprite is affected by gravity.
	 *
	 * @return true if gravity affects the Sprite, false if not. In this game,
	 *         gravity always affects the player as long as the player isn't on
	 *         a ladder, sliding or crawling in a tunnel.
	 */
	@Override
	public boolean affectedByGravity() {

		if (state == State.InTunnel || state == State.Climbing || state == State.Sliding) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true if the player is animated.
	 * 
	 */
	public boolean isAnimated() {

		// If the player is Crawling in a tunel or climbing on
		// a ladder then the player is not considered animated if it hasn't
		// moved since the last
		// iteration.

		if (!((state == State.InTunnel || state == State.Crawling || state == State.Climbing)
				&& Math.abs(getVelocity().x) < 0.001

				&& Math.abs(getVelocity().y) < 0.001)
				|| this.getCurrentSequence() == SEQ_CRAWL_SHOOTING) {
			return true;
		} else {
			return false;
		}
	}

	public int getAmmo() {
		return this.ammo;
	}

	@Override
	public Sprite createNew(WorldPanel wp, SpriteSequence ss) {
		return null;
	}

	public static final String NEED_MORE_BEARS_MESSAGE0 = "There is still ";
	public static final String NEED_MORE_BEARS_MESSAGE1 = "There are still ";
	public static final String NEED_MORE_BEARS_MESSAGE2 = " more teddy bears for you to rescue!";
	public static final String NEED_MORE_BEARS_MESSAGE3 = " more teddy bear for you to rescue!";

	/**
	 * Updates left to show the missing-bears message; render shows it while positive.
	 */
	int displayNeedMoreBearsMessageCounter = 0;


}
