/*
 * Holds the integer cell codes for terrain pieces, enemies, pickups, characters and a level-end
 * marker, and SPRITE pairs many of them with a sprite template. Every value here is distinct. Most
 * codes are even and two apart, but the grapple, spike and bat-right codes break that pattern, so
 * check a new code against every existing value rather than picking it from the spacing.
 */
package org.jalmerex.motora.data;

//Cell codes 
public class CODE {
	/**
	 * Terrain codes; SPRITE links LADDER and LADDER_TOP to the Ladder and LadderTop templates.
	 */
	public final static int SLIDE_LEFT = 22;
	public final static int SLIDE =   24;
	public final static int LADDER =   32;
	public final static int LADDER_TOP =   34;
	public final static int TUNNEL_EDGE = 52;
	public final static int TUNNEL_EDGE_V = 54;
	
	/**
	 * Walking enemies come in right/left pairs two apart, e.g. BEAR_RIGHT 64 and BEAR_LEFT 66;
	 * SPRITE maps the RIGHT codes to Walker and the LEFT codes to Walker_L.
	 */
	public final static int BEAR_RIGHT = 64;
	public final static int BEAR_LEFT = 66;
	public final static int ROBOGIRL_RIGHT = 68;
	public final static int ROBOGIRL_LEFT = 70;
	public final static int ROBOCAT_RIGHT = 72;
	public final static int ROBOCAT_LEFT = 74;
	public final static int TRANSFORMER_RIGHT = 76;
	public final static int TRANSFORMER_LEFT = 78;
	public final static int BOSS = 80;
	/**
	 * Ammo pickups, then six bear pickups that SPRITE ties to BearPowerup with scores from 5
	 * (blue) to 100 (yellow).
	 */
	public final static int AMMO = 100;
	public final static int AMMO_SUPER = 102;
	public final static int BLUE_BEAR = 112;
	public final static int GREEN_BEAR = 114;
	public final static int ORANGE_BEAR = 116;
	public final static int PURPLE_BEAR = 118;
	public final static int RED_BEAR = 120;
	public final static int YELLOW_BEAR = 122;
	
	/**
	 * Score item codes used by SPRITE's ScorePowerup entries, except HEART, which SPRITE ties to
	 * Health.
	 */
	public final static int GAMEBOY  = 128;
	public final static int ARMY_MAN  = 130;
	public final static int BBALL  = 132;
	public final static int HEART  = 134;
	public final static int NAIL_POLISH  = 136;
	public final static int PIGGY_BANK  = 138;
	
	public final static int PONY  = 144;
	public final static int TRUCK  = 146;
	public final static int SHOES_BOY  = 148;
	public final static int CRAYONS  = 150;
	public final static int DINO  = 152;
	public final static int DOLL  = 154;
	public final static int SHOES_GIRL  = 160;
	public final static int HAT  = 162;
	public final static int PLANE  = 164;
	public final static int TREX  = 166;
	public final static int BASEBALL  = 168;
	public final static int BOOK  = 170;
	public final static int CALC  = 176;
	public final static int BOOMBOX  = 178;
	public final static int NERF  = 180;
	public final static int UMBRELLA  = 182;

	
	/**
	 * Character codes; SPRITE maps both Jim and Brian to PLAYER.
	 */
	public final static int PLAYER  = 240;
	public final static int SAMMY  = 242;
	public final static int BRIDGET  = 244;
	public final static int BRIAN  = 246;
	public final static int LEVEL_END = 254;
		
	/**
	 * These codes sit below the rest, and the four spikes run consecutively from 16 to 19.
	 */
	public final static int NO_GRAPPLE = 1;
	public final static int SPIKE_UP =16;
	public final static int SPIKE_LEFT =17;
	public final static int SPIKE_RIGHT =18;
	public final static int SPIKE_DOWN =19;
	
	//enemies		
	public final static int SPIDER = 48;
	/**
	 * BAT and BAT_RIGHT are one apart, not two like the walker pairs.
	 */
	public final static int BAT = 50;
	public final static int BAT_RIGHT = 51;
	
	public final static int HEALTH = 96;
	public final static int SHIELD = 98;
}
