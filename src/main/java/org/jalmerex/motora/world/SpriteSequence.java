/*
 * Stores one or more animation sequences, each a row of images with a duration in frames for each
 * image, and maps a running frame count to the image to show. The constructors copy the counts
 * into fresh arrays and precompute each row's total. getImage uses that total to wrap the count,
 * so the animation loops.
 */
package org.jalmerex.motora.world;

import java.awt.image.BufferedImage;

import org.jalmerex.motora.vectormath.MismatchedSizeException;

public class SpriteSequence
{
    private final BufferedImage[][] frame;
    private final int[][] frameCount;
    private final int[] totalFrames;

    /**
     * tileNumber[i][j] picks which entry of images shows as frame j of sequence i. An index
     * outside images stores null, which Sprite.render skips. Differing outer or row lengths
     * between tileNumber and frameCount throw MismatchedSizeException.
     */
    public SpriteSequence(BufferedImage[] images,
                          int[][] tileNumber,
                          int[][] frameCount)
    {
        if (tileNumber.length != frameCount.length)
        {
            throw new MismatchedSizeException();
        }

        for (int i = 0; i<tileNumber.length; i++)
        {
            if (tileNumber[i].length != frameCount[i].length)
            {
                throw new MismatchedSizeException();
            }
        }

        this.frameCount = new int[frameCount.length][];
        frame = new BufferedImage[frameCount.length][];
        totalFrames = new int[frameCount.length];

        for (int i = 0; i<frameCount.length; i++)
        {
            frame[i] = new BufferedImage[frameCount[i].length];
            this.frameCount[i] = new int[frameCount[i].length];

            for (int j = 0; j<frameCount[i].length; j++)
            {
                this.frameCount[i][j] = frameCount[i][j];
                totalFrames[i] += frameCount[i][j];

                try
                {
                    frame[i][j] = images[tileNumber[i][j]];
                } catch (ArrayIndexOutOfBoundsException e)
                {
                    frame[i][j] = null;
                }
            }
        }
    }

    /**
     * Rows are shaped by frameCount, so each row of frame must be at least as long as its
     * frameCount row.
     */
    public SpriteSequence(BufferedImage[][] frame, int[][] frameCount)
    {
        this.frame = new BufferedImage[frame.length][];
        this.frameCount = new int[frameCount.length][];
        totalFrames = new int[frameCount.length];

        for (int i = 0; i<frameCount.length; i++)
        {
            this.frame[i] = new BufferedImage[frameCount[i].length];
            this.frameCount[i] = new int[frameCount[i].length];

            for (int j = 0; j<frameCount[i].length; j++)
            {
                this.frameCount[i][j] = frameCount[i][j];
                this.frame[i][j] = frame[i][j];

                totalFrames[i] += frameCount[i][j];
            }
        }
    }

    public SpriteSequence(BufferedImage image)
    {
        frame = new BufferedImage[1][1];
        frameCount = new int[1][1];
        totalFrames = new int[1];
        frame[0][0] = image;
        frameCount[0][0] = 1;
        totalFrames[0] = 1;
    }

    public final BufferedImage getImage(int seq, int currentFrame)
            throws ArrayIndexOutOfBoundsException
    {
        // Example: with counts {3,2} the total is 5, and frame 7 wraps to 2, which is below 3, so
        // image 0 is shown. Frame 4 passes image 0 with 1 left over and falls to the last image. A
        // total of zero throws ArithmeticException.
        currentFrame %= totalFrames[seq];

        // The loop stops before the last image, which is returned for any remainder, so the last
        // image's count is never compared.
        for (int i = 0; i<frameCount[seq].length-1; i++)
        {
            if (currentFrame<frameCount[seq][i])
            {
                return frame[seq][i];
            }
            else
            {
                currentFrame -= frameCount[seq][i];
            }
        }

        return frame[seq][frameCount[seq].length-1];
    }

    public final int getTotalFrames(int seq)
    {
        return totalFrames[seq];
    }
}
