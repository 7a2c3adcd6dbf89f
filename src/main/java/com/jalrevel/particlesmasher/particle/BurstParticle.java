/*
 * Models one particle that starts at a given point and flies outward from it. Its size, offset,
 * start delay and fade share are drawn once in the constructor. Each call to advance maps the
 * overall progress onto this particle's own active window, then sets alpha, position and size from
 * it. Before its delay the particle stays in place at full alpha, and after its window it is
 * hidden.
 */
package com.jalrevel.particlesmasher.particle;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

public class BurstParticle extends Particle {

    public BurstParticle(Point startPoint, int color, int particleSize,
                  Rect rect, float spreadTime, Random random, float xTimes, float yTimes) {
        this.color = color;
        alpha = 1f;
        // One draw, randomRatio, feeds size, dx and dy alike, so a particle in a higher band is
        // both larger and has a shorter sideways but longer vertical reach.
        float randomRatio = random.nextFloat();
        baseSize = randomSize(particleSize, random, randomRatio);
        size = baseSize;
        this.dx = randomDx(rect, random, randomRatio, xTimes);
        this.dy = randomDy(rect, random, randomRatio, yTimes);
        startX = startPoint.x;
        startY = startPoint.y;
        posX = startX;
        posY = startY;
        // The delay lies in [0, spreadTime/10), and fadeRatio in [0, 0.4) is the tail of the run
        // during which the particle is already gone.
        startDelayTime = spreadTime / 10f * random.nextFloat();
        fadeRatio = random.nextFloat() * 0.4f;
    }

    private static float randomSize(int particleSize, Random random, float seed) {
        // The base is within ±25% of particleSize: 10 with a draw of 0.9 gives 12, and a seed of
        // 0.7 then scales it to 16.8.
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
        // Before the band factor and times, dy is always between half and all of the height and
        // never negative, while dx spans minus to plus half the width.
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
        if (value < startDelayTime) {
            alpha = 1;
            return;
        }
        if (value > (1 - fadeRatio)) {
            alpha = 0;
            return;
        }
        alpha = 1;
        // Rescales to the active window: with delay 0.05 and fadeRatio 0.2, 0.5 becomes 0.45/0.75
        // = 0.6, and 0.8 reaches 1.0, where the fade below brings alpha to 0.
        value = (value - startDelayTime) / (1 - startDelayTime - fadeRatio);
        if (value >= 0.7f) {
            alpha = 1f - ((value - 0.7f) / 0.3f);
        }
        value = value * pct;
        posX = startX + this.dx * value;
        posY = startY + this.dy * value;
        // Size grows linearly, up to a sixth above baseSize when the rescaled value is 1.
        size = baseSize + (baseSize / 6f) * value;
    }
}
