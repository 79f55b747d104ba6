/*
 * A ball thrown by enemies in one of eight compass directions. It reuses Ball's constructor with
 * Top, outside a tunnel, so it loads the Ball sequence and gravity applies. It then switches to
 * sequence 5 and sets speed 400 on orthogonal directions or 400/sqrt(2) per axis on diagonals,
 * plus the thrower's velocity. It removes itself on touching the map or a Player.
 */
package org.jalmerex.motora.data.sprite;

import org.jalmerex.motora.engine.GameEngine;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Damagable;
import org.jalmerex.motora.world.Edge;
import org.jalmerex.motora.world.GameMapSprite;
import org.jalmerex.motora.world.Sprite;

public class EnemyBall extends Ball implements Damagable{
	private final static int BALL_DAMAGE=1;
	private final static int ENEMY_BALL_VELOCITY=400;

	/**
	 * Directions for the thrower to throw
	 * Boolean signifies whether the direction is orthogonal
	 * Non-orthogonal directions have ENEMY_BALL_VELOCITY multiplied by 1/sqrt(2)
	 */
	public enum Direction{
		North(true),
		NorthEast(false),
		East(true),
		SouthEast(false),
		South(true),
		SouthWest(false),
		West(true),
		NorthWest(false);

		//Whether this is an orthogonal direction
		private boolean ortho;

		private Direction(boolean ortho){
			this.ortho=ortho;
		}

		public boolean isOrtho(){return ortho;}
	}

	public EnemyBall(GameEngine engine, Direction direction, Vector2D throwerVel) {
		// The velocity Ball sets here, including its upward add, is replaced below.
		super(engine, Edge.Top, false);
		setCurrentSequence(5);

		//Calculate velocities
		double vel;
		if(direction.isOrtho())
			vel=ENEMY_BALL_VELOCITY;
		else
			vel=ENEMY_BALL_VELOCITY/Math.sqrt(2);
		
		if(direction==Direction.North){
			setVelocity(new Vector2D(0, -vel));
		}

		if(direction==Direction.NorthEast){
			setVelocity(new Vector2D(vel, -vel));
		}

		if(direction==Direction.East){
			setVelocity(new Vector2D(vel, 0));
		}

		if(direction==Direction.SouthEast){
			setVelocity(new Vector2D(vel, vel));
		}

		if(direction==Direction.South){
			setVelocity(new Vector2D(0, vel));
		}

		if(direction==Direction.SouthWest){
			setVelocity(new Vector2D(-vel, vel));
		}

		if(direction==Direction.West){
			setVelocity(new Vector2D(-vel, 0));
		}

		if(direction==Direction.NorthWest){
			setVelocity(new Vector2D(-vel, -vel));
		}
		
		// Thrower velocity is added last, e.g. North from a thrower moving at (100, 0) gives (100,
		// -400).
		setVelocity(getVelocity().add(throwerVel));
	}

	public int getDamage(){
		return BALL_DAMAGE;
	}

	/**
	 * Unlike Ball's version, this does not reduce any Damagable's health.
	 */
	@Override
	protected void collidedWith(Sprite sprite, Edge edge) {
		if(sprite instanceof GameMapSprite && getWorld()!=null){
			getWorld().removeSprite(this);
		}
		
		if(sprite instanceof Player && getWorld()!=null){
			getWorld().removeSprite(this);
		}
	}

	/**
	 * Because this does nothing, a Ball that hits an EnemyBall deals no damage but still removes
	 * itself.
	 */
	@Override
	public void reduceHealth(int damage) {
		//Stub method but doesn't need to do anything
	}


}
