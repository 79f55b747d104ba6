/*
 * Registers sprite kinds, tying each to a template Sprite, a sprite sequence name, a cell code
 * from CODE and a genOnLevelLoad flag. The four-argument constructor sets the flag directly and
 * the three-argument one sets it true, so only Jim, Brian, Ball, Ladder and LadderTop carry false.
 * Templates are built with null engine, panel and sequence arguments. The sprite classes'
 * createNew methods build a fresh instance from a given panel and sequence.
 */
package org.jalmerex.motora.data;

import org.jalmerex.motora.world.Sprite;

public enum SPRITE {
	 /**
	  * Jim and Brian have no template, so getSprite returns null for them; both share CODE.PLAYER.
	  */
	 Jim(null, "Jim",  CODE.PLAYER, false),
	 Brian(null, "Brian",  CODE.PLAYER, false),
	 /**
	  * Ball uses code 0 and no sequence name; its no-argument constructor leaves the engine and
	  * sequence unset.
	  */
	 Ball(new org.jalmerex.motora.data.sprite.Ball(), null, 0, false),
	 /**
	  * The template ladder has height 0, matching what Ladder.createNew produces.
	  */
	 Ladder(new org.jalmerex.motora.data.sprite.Ladder(0), null, CODE.LADDER, false),
	 LadderTop(new org.jalmerex.motora.data.sprite.LadderTop(), null, CODE.LADDER_TOP, false),
	 
	 /**
	  * Boss passes its health constant as Walker's fourth argument; here the third and fourth
	  * arguments rise from 1 for Bear to 3 for Transformer.
	  */
	 Bear(new org.jalmerex.motora.data.sprite.Walker(null, null, 1, 1), "Bear",  CODE.BEAR_RIGHT),
	 RoboGirl(new org.jalmerex.motora.data.sprite.Walker(null, null, 2, 2), "RoboGirl",  CODE.ROBOGIRL_RIGHT),
	 RoboKitten(new org.jalmerex.motora.data.sprite.Walker(null, null, 2, 2), "RoboKitty",  CODE.ROBOCAT_RIGHT),
	 Transformer(new org.jalmerex.motora.data.sprite.Walker(null, null, 3, 3), "Transformer",  CODE.TRANSFORMER_RIGHT),
	 
	 /**
	  * Left-facing variants reuse the right-facing sequence names but use Walker_L and the LEFT
	  * codes.
	  */
	 Bear_L(new org.jalmerex.motora.data.sprite.Walker_L(null, null, 1, 1), "Bear",  CODE.BEAR_LEFT),
	 RoboGirl_L(new org.jalmerex.motora.data.sprite.Walker_L(null, null, 2, 2), "RoboGirl",  CODE.ROBOGIRL_LEFT),
	 RoboKitten_L(new org.jalmerex.motora.data.sprite.Walker_L(null, null, 2, 2), "RoboKitty",  CODE.ROBOCAT_LEFT),
	 Transformer_L(new org.jalmerex.motora.data.sprite.Walker_L(null, null, 3, 3), "Transformer",  CODE.TRANSFORMER_LEFT),
	
 	/**
 	 * Ammo and AmmoSuper share the "Ammo" sequence name but differ in class and code.
 	 */
 	Ammo(new org.jalmerex.motora.data.sprite.PowerupAmmo(null), "Ammo", CODE.AMMO),
	AmmoSuper(new org.jalmerex.motora.data.sprite.PowerupAmmoSuper(null), "Ammo", CODE.AMMO_SUPER),
	/**
	 * The second argument is the score passed to ScorePowerup; BearPowerup.createNew carries it
	 * into new instances as scoreUp.
	 */
	BlueBear(new org.jalmerex.motora.data.sprite.BearPowerup(null, 5), "BlueBear", CODE.BLUE_BEAR),
	GreenBear(new org.jalmerex.motora.data.sprite.BearPowerup(null, 10), "GreenBear", CODE.GREEN_BEAR),
	OrangeBear(new org.jalmerex.motora.data.sprite.BearPowerup(null, 20), "OrangeBear", CODE.ORANGE_BEAR),
	PurpleBear(new org.jalmerex.motora.data.sprite.BearPowerup(null, 50), "PurpleBear", CODE.PURPLE_BEAR),
	RedBear(new org.jalmerex.motora.data.sprite.BearPowerup(null, 75), "RedBear", CODE.RED_BEAR),
	YellowBear(new org.jalmerex.motora.data.sprite.BearPowerup(null, 100), "YellowBear", CODE.YELLOW_BEAR),
	Gameboy(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 30), "Gameboy", CODE.GAMEBOY),
	ArmyMan(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 5), "ArmyMan", CODE.ARMY_MAN),
	BBall(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 10), "BBall", CODE.BBALL),
	/**
	 * Heart is the only pickup in this list built as Health, which passes 0 as Powerup's second
	 * argument.
	 */
	Heart(new org.jalmerex.motora.data.sprite.Health(null), "Heart", CODE.HEART),
	Nailpolish(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 5), "Nailpolish", CODE.NAIL_POLISH),
	/**
	 * The sequence name "Piggy" differs from the constant name.
	 */
	PiggyBank(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 10), "Piggy", CODE.PIGGY_BANK),
	Pony(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 25), "Pony", CODE.PONY),
	Truck(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 35), "Truck", CODE.TRUCK),
	BoyShoes(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 20), "ShoesBoy", CODE.SHOES_BOY),
	Crayons(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 5), "Crayons", CODE.CRAYONS),
	Dino(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 15), "Dino", CODE.DINO),
	Doll(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 20), "Doll", CODE.DOLL),
	GirlShoes(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 20), "ShoesGirl", CODE.SHOES_GIRL),
	Hat(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 5), "Hat", CODE.HAT),
	Plane(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 20), "Plane", CODE.PLANE),
	TRex(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 15), "TRex", CODE.TREX),
	Baseball(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 5), "Baseball", CODE.BASEBALL),
	Book(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 20), "Book", CODE.BOOK),
	Calc(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 15), "Calc", CODE.CALC),
	Boombox(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 35), "Boombox", CODE.BOOMBOX),
	Nerf(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 10), "Nerf", CODE.NERF),
	Umbrella(new org.jalmerex.motora.data.sprite.ScorePowerup(null, 15), "Umbrella", CODE.UMBRELLA),
	
	// Boss
	Boss(new org.jalmerex.motora.data.sprite.Boss(null, null), "Boss",  CODE.BOSS);

	
	 
	/**
	 * Template instance, or null for Jim and Brian.
	 */
	private Sprite s;
	/**
	 * Sprite sequence name; null for Ball, Ladder and LadderTop.
	 */
	private String dataName;
	private boolean genOnLevelLoad;
	private int id;
	
	private SPRITE(Sprite sprite, String spriteSequenceName, int id, boolean genOnLevelLoad){
		this.s = sprite;
		this.dataName = spriteSequenceName;
		this.id = id;
		this.genOnLevelLoad = genOnLevelLoad;
	}
	
	/**
	 * Defaults genOnLevelLoad to true.
	 */
	private SPRITE(Sprite sprite, String spriteSequenceName, int id){
		this(sprite, spriteSequenceName, id, true);
	}
	
	public final String spriteSequenceName(){
		return dataName;
	}
	
	final public int code(){
		return id;
	}
	
	public final boolean genOnLevelLoad(){
		return genOnLevelLoad;
	}

	public final Sprite getSprite(){
		return s;
	}
}
