/*
 * Describes each level by its number, display name, map name, background name, music track and
 * player character name. getLevel finds a level by its number, and toString returns the display
 * name.
 */
package org.jalmerex.motora.data;

public enum LEVEL {
	//Level 01
	LEV01(1, "Level 01", "Level1", "BoyBG", BGM.HappyTimes, "Jim"),
	//Level 02
	LEV02(2, "Level 02", "Level2", "GirlBG", BGM.Sammy, "Sammy"),
	//Level 03
	LEV03(3, "Level 03", "Level3", "GirlBG", BGM.Bridget, "Bridget"),
	//Level 04
	LEV04(4, "Level 04", "Level4", "BoyBG", BGM.Bryan, "Brian"),
	//Boss level
	BOSS(5, "Boss", "BossMap", "BoyBG", BGM.Boss, "Brian");
	
    private int num;
	private String name;
	private String map;
	private String bg;
	private BGM bgm;
	private String player;
	
	private LEVEL(int num, String name, String map, String bg, BGM bgm, String player){
        this.num = num;		
		this.name = name;
		this.map = map;
		this.bg = bg;
		this.bgm = bgm;
		this.player = player;
	}
	
	/**
	 * Linear scan over the constants; a number no level holds, such as 0 or 6, returns null, so
	 * callers must check.
	 */
	public static LEVEL getLevel(int num){
        for (LEVEL l : values()){
            if (l.num == num)return l;
       }
       return null;
    }
	
	public final String background(){
		return bg;
	}
	
	public final BGM BGM(){
		return bgm;
	}
	
	final public String map(){
		return map;
	}
	
	/**
	 * Gives the display name rather than the constant name, e.g. "Level 01" for LEV01.
	 */
	public final String toString(){
		return name;
	}
	
	public final int levelNumber(){
		return num;
	}
	
	final public String player(){
		return player;
		}
}
