/*
 * Lists the sound effects, each mapped to its file name; PATHNAME holds the same directory string
 * as BGM.PATHNAME.
 */
package org.jalmerex.motora.data;

public enum SFX{
	Jump("Jump.wav"),
	Land("Land.wav"),
	PlayerDie("PlayerDie2.wav"),
	PlayerHurt("playerhurt.wav"),
	PowerUp("powerup.wav"),
	Slide("slide.wav"),
	Throw("throw.wav"),
	EnemyDie("enemy die.wav"),
	GetAmmo("getAmmo.wav"),
	BeatLevel("beatLevel.wav");
	
	private String filename;
	
	public final static String PATHNAME = "org/jalmerex/motora/data/sounds";

	private SFX(String filename){
		this.filename=filename;
	}
	
	public String filename(){
		return filename;
	}
}
