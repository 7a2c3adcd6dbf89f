/*
 * Models one particle that starts at a given point and, once active, moves only after a sweep has
 * reached its place in the bounds rect, so the group breaks up edge by edge. Its size, offset,
 * delay and fade are drawn as for the burst particle. The constructor also records where the start
 * point sits across the rect, as fractions in [0, 1] for a point inside it. advance then computes
 * alpha and the rescaled progress, and the mode picks which fraction gates motion.
 */
package com.jalrevel.particlesmasher.particle;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

public class ModeParticle extends Particle {

    /**
     * The initial 3 is always overwritten by the constructor.
     */
    private int mode = 3;
    private float startRatioX;
    private float startRatioY;

    public ModeParticle(int mode, Point startPoint, int color, int particleSize,
                 Rect rect, float spreadTime, Random random, float xTimes, float yTimes) {
        this.color = color;
        alpha = 1f;
        float randomRatio = random.nextFloat();
        baseSize = randomSize(particleSize, random, randomRatio);
        size = baseSize;
        this.dx = randomDx(rect, random, randomRatio, xTimes);
        this.dy = randomDy(rect, random, randomRatio, yTimes);
        startX = startPoint.x;
        startY = startPoint.y;
        posX = startX;
        posY = startY;
        startDelayTime = spreadTime / 10f * random.nextFloat();
        fadeRatio = random.nextFloat() * 0.4f;
        // These are fractions of the rect measured from its left and top edges, so the rect needs
        // nonzero width and height.
        startRatioX = (startX - rect.left) / rect.width();
        startRatioY = (startY - rect.top) / rect.height();
        this.mode = mode;
    }

    private static float randomSize(int particleSize, Random random, float seed) {
        float size = (particleSize + particleSize * 0.5f * (random.nextFloat() - 0.5f));
        if (seed < 0.6) {
            return size;
        } else if (seed < 0.8) {
            return size * 1.4f;
        } else {
            return size * 1.6f;
        }
    }

    private static float randomDx(Rect pBound, Random random, float seed, float times) {
        float dx = (pBound.width() * (random.nextFloat() - 0.5f));
        if (seed < 0.2) {
            // smallest seeds keep the full offset
        } else if (seed < 0.8) {
            dx *= 0.6f;
        } else {
            dx *= 0.3f;
        }
        return dx * times;
    }

    private static float randomDy(Rect pBound, Random random, float seed, float times) {
        float dy = (pBound.height() * (0.5f + random.nextFloat() * 0.5f));
        if (seed < 0.2) {
            // smallest seeds keep the full offset
        } else if (seed < 0.8) {
            dy *= 1.2f;
        } else {
            dy *= 1.4f;
        }
        return dy * times;
    }

    @Override
    public void advance(float q, float pct) {
        float value = q / pct;
        // Before its delay the particle shows at full alpha in its last position.
        if (value < startDelayTime) {
            alpha = 1;
            return;
        }
        if (value > (1 - fadeRatio)) {
            alpha = 0;
            return;
        }
        alpha = 1;
        value = (value - startDelayTime) / (1 - startDelayTime - fadeRatio);
        if (value >= 0.7f) {
            alpha = 1f - ((value - 0.7f) / 0.3f);
        }
        value = value * pct;

        // modes 1 and 2 delay movement by horizontal position, 3 and 4 by vertical position
        switch (mode) {
            // Mode 1 moves points near the left edge first. With startRatioX 0.25, motion begins
            // once value passes 0.25, and at 0.6 the offset is 0.35 times dx and dy.
            case 1:
                // Until the threshold is passed, posX and posY keep their previous values rather
                // than being reset.
                if (value > startRatioX) {
                    posX = startX + this.dx * (value - startRatioX);
                    posY = startY + this.dy * (value - startRatioX);
                }
                break;
            // Mode 2 mirrors this from the right edge: the same point waits until value passes
            // 0.75, so at 0.6 it has not moved yet.
            case 2:
                if (value > (1 - startRatioX)) {
                    posX = startX + this.dx * (value - (1 - startRatioX));
                    posY = startY + this.dy * (value - (1 - startRatioX));
                }
                break;
            // Mode 3 sweeps from the top edge and mode 4 from the bottom, using startRatioY the
            // same way.
            case 3:
                if (value > (startRatioY)) {
                    posX = startX + this.dx * (value - (startRatioY));
                    posY = startY + this.dy * (value - (startRatioY));
                }
                break;
            case 4:
                if (value > (1 - startRatioY)) {
                    posX = startX + this.dx * (value - (1 - startRatioY));
                    posY = startY + this.dy * (value - (1 - startRatioY));
                }
                break;
        }

        // For a mode outside 1–4 no case runs, so the particle keeps its start position and only
        // its size and alpha change. Size uses the full rescaled value, not the sweep offset.
        size = baseSize + (baseSize / 6f) * value;
    }

}
