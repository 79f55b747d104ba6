/*
 * Lists the background music tracks, each pairing a sound file name with whether it repeats; only
 * Ending plays once, and every other track loops.
 */
package org.jalmerex.motora.data;

public enum BGM {
	Bryan("Bryan.mp3", true),
	HappyTimes("happytimes.mp3", true),
	Sammy("sammy.mp3", true),
	Bridget("bridget.mp3", true),
	Boss("boss.mp3", true),
	Ending("SuperCrawl Cutscene.mp3", false);

	private String filename;
	private boolean loop;

	/**
	 * Same directory string as SFX.PATHNAME.
	 */
	public final static String PATHNAME = "org/jalmerex/motora/data/sounds";

	private BGM(String filename, boolean loop){
		this.filename=filename;
		this.loop=loop;
	}
	
	public String filename(){
		return filename;
	}

	public boolean loop() {
		return loop;
	}
}
