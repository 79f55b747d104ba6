/*
 * The boss enemy, a Walker with 15 health and a 128x235 bounding box. Each update runs Walker's
 * update first. Every 3 seconds it leaps with a random horizontal speed below 400 in a random
 * direction, and it halts whenever its vertical velocity is zero. Every 2.28 seconds it throws
 * five EnemyBalls, fanned from west through north to east. Any hit that leaves its health at or
 * below zero ends the level.
 */
package org.jalmerex.motora.data.sprite;

import java.util.Random;

import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Damagable;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

public class Boss extends Walker implements Damagable{
	private static final int BOSS_HEALTH = 15;
	protected double jumpTime;
	protected double throwTime;
	private Random rand;

	public Boss(WorldPanel wp, SpriteSequence ss) {
		super(wp, ss, 3, BOSS_HEALTH);	
		createBoundingBox(new Vector2D(128,235),new Vector2D(0, 0));
		jumpTime = 0.0;
		throwTime = 0.0;
		setVelocity(new Vector2D(0, 0));
		rand = new Random();
	}

	@Override
	public Sprite createNew(WorldPanel p, SpriteSequence s) {
		return new Boss(p,s);
	}

	@Override
	protected void update(double timeElapsed) {
		super.update(timeElapsed);
		
		jumpTime += timeElapsed;
		if (jumpTime > 3.0){
			jumpTime = 0.0;
			// nextInt(400) gives 0 to 399, so a jump can be straight up.
			int xVel = rand.nextInt(400);
			boolean goRight = rand.nextBoolean();
			setFacingRight(goRight);
			lastVelocity = xVel;
			setVelocity(new Vector2D(goRight ? xVel : -xVel, -614.25));
		}
			
		// Runs after the jump step, so a jump just set with y of -614.25 is not cancelled in the
		// same update.
		if (getVelocity().y == 0.0){
			setVelocity(new Vector2D(0, 0));
		}
		
		throwTime += timeElapsed;
		if (throwTime > 2.28){
			throwTime = 0.0;
			// Each ball adds the boss's current velocity, so balls thrown mid-jump carry its
			// motion.
			wp.addSprite(new EnemyBall(wp.getEngine(), EnemyBall.Direction.West, getVelocity()), getPosition());
			wp.addSprite(new EnemyBall(wp.getEngine(), EnemyBall.Direction.NorthWest, getVelocity()), getPosition());
			wp.addSprite(new EnemyBall(wp.getEngine(), EnemyBall.Direction.North, getVelocity()), getPosition());
			wp.addSprite(new EnemyBall(wp.getEngine(), EnemyBall.Direction.NorthEast, getVelocity()), getPosition());
			wp.addSprite(new EnemyBall(wp.getEngine(), EnemyBall.Direction.East, getVelocity()), getPosition());
		}
	}

	@Override
	public void reduceHealth(int damage) {
		super.reduceHealth(damage);
		// currentHP is inherited; every hit that leaves it at or below 0 calls levelCompleted,
		// including hits after the first.
		if (currentHP <= 0) wp.levelCompleted();
	}
}
