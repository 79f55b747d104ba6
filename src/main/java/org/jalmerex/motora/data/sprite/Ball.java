/*
 * A thrown ball that moves at 600 units per second along the given edge, or to the right for any
 * other value. Outside a tunnel it gains an upward 100 component and is subject to gravity and map
 * collision. Inside a tunnel it ignores both, and update removes it once its tile stops being a
 * tunnel. When it touches the map or a Damagable sprite it removes itself, taking 1 health from
 * the Damagable.
 */
package org.jalmerex.motora.data.sprite;

import java.util.Random;

import org.jalmerex.motora.engine.GameEngine;
import org.jalmerex.motora.engine.WorldPanel;
import org.jalmerex.motora.vectormath.Vector2D;
import org.jalmerex.motora.world.Damagable;
import org.jalmerex.motora.world.Edge;
import org.jalmerex.motora.world.GameMapSprite;
import org.jalmerex.motora.world.Sprite;
import org.jalmerex.motora.world.SpriteSequence;

public class Ball extends Sprite{
	
	private transient GameEngine ge;
	private final static double BALL_VELOCITY = 600;
	private final static double BALL_VELOCITY_V = -100;
	private boolean inTunnel;
	
	/**
	 * Leaves the engine, sequence and bounding box unset; createNew returns this bare form.
	 */
	public Ball(){
		
	}
	
	public Ball(GameEngine engine, Edge direction, boolean inTunnel){
		
		this.ge=engine;
		this.inTunnel=inTunnel;
		
		setSpriteSequence(ge.getImageManager().getSpriteSequence("Ball"));
		createBoundingBox(new Vector2D(16, 16), new Vector2D(0,0));
		Random r = new Random();
		// nextInt(5) picks sequence 0 to 4; EnemyBall overrides this with sequence 5.
		setCurrentSequence(r.nextInt(5));
		
		//Depending on direction, create a velocity
		if(direction==Edge.Top){
			setVelocity(new Vector2D(0, -BALL_VELOCITY));
		}else if(direction==Edge.Right){
			setVelocity(new Vector2D(BALL_VELOCITY, 0));
		}else if(direction==Edge.Bottom){
			setVelocity(new Vector2D(0, BALL_VELOCITY));
		}else if(direction==Edge.Left){
			setVelocity(new Vector2D(-BALL_VELOCITY, 0));
		}else{
			setVelocity(new Vector2D(BALL_VELOCITY, 0));
		}
		
		// Top gives negative y, so this component is upward: a rightward throw outside a tunnel
		// becomes (600, -100).
		if(!inTunnel)addVelocity(new Vector2D(0, BALL_VELOCITY_V));
	}
	
	@Override
	protected void collidedWith(Sprite sprite, Edge edge) {
		if(sprite instanceof GameMapSprite && getWorld()!=null){
			getWorld().removeSprite(this);
		}
		
		// The hit deals 1 health, and removing the ball stops it from touching further sprites.
		if(sprite instanceof Damagable && getWorld()!=null){
			Damagable d = (Damagable)sprite;
			d.reduceHealth(1);
			getWorld().removeSprite(this);
		}
		
	}

	@Override
	public boolean affectedByGravity() {
		//in tunnel so not affected by gravity
		if(inTunnel) return false;
		return true;
	}

	@Override
	public boolean collidesWithMap() {
		if(inTunnel) return false;
		return true;
	}

	@Override
	public boolean lockedToMapEdge() {
		return true;
	}
	
	@Override
	protected void update(double timeElapsed) {
	
		//Remove a tunnel ball once it leaves the tunnel
		if(inTunnel){
			Vector2D position = getPosition();
			// Position is divided by tile size and floored to find the tile, e.g. with 32-unit
			// tiles x = 70 falls in column 2.
			int tw = getWorld().getMap().getTileWidth();
			int th = getWorld().getMap().getTileHeight();
			int x = (int)Math.floor(position.x/tw);
			int y = (int)Math.floor(position.y/th);
			
			if(!getWorld().getTunnelManager().isTunnel(x, y))
				getWorld().removeSprite(this);
		}
		
	}

	@Override
	public Sprite createNew(WorldPanel p, SpriteSequence s) {
		return new Ball();
	}

	
}
