/*
 * Holds a sprite sequence's images along with two int tables of tile numbers and frame counts,
 * keeping the arrays it is given.
 */
package org.jalmerex.motora.engine;

import java.awt.image.BufferedImage;

class SpriteSequenceData {
	SpriteSequenceData(BufferedImage[] image, int[][] tileNumber,
			int[][] frameCount) {
		this.image = image;
		this.tileNumber = tileNumber;
		this.frameCount = frameCount;
	}
	public final BufferedImage[] image;
	public final int[][] tileNumber;
	public final int[][] frameCount;
}
