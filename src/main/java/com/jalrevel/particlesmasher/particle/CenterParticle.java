/*
 * Models one particle that starts near the centre of a bounds rect and arcs along a parabola, with
 * random size, offset, delay and fade chosen once. Unlike the point-based particles, it is hidden
 * until its delay passes. Once active, advance shifts y by dy times (value - 1) * value, so the
 * particle rises and then comes back.
 */
package com.jalrevel.particlesmasher.particle;

import android.graphics.Rect;

import java.util.Random;

public class CenterParticle extends Particle {
    public CenterParticle(int color, int particleSize,
                   Rect rect, float spreadTime, Random random, float xTimes, float yTimes) {
        this.color = color;
        alpha = 1;
        float randomRatio = random.nextFloat();
        baseSize = randomSize(particleSize, random, randomRatio);
        size = baseSize;
        dx = randomDx(rect, random, randomRatio, xTimes);
        dy = randomDy(rect, random, randomRatio, yTimes);
        int xGap = rect.width() / 4;
        int yGap = rect.height() / 4;
        // The start falls within ±xGap/2 and ±yGap/2 of the centre, about an eighth of the rect
        // width or height either way; the quarter gaps use integer division.
        startX = rect.centerX() + xGap * (random.nextFloat() - 0.5f);
        startY = rect.centerY() + yGap * (random.nextFloat() - 0.5f);
        posX = startX;
        posY = startY;
        startDelayTime = spreadTime / 10f * random.nextFloat();
        fadeRatio = random.nextFloat() * 0.4f;
    }

    private static float randomSize(int particleSize, Random random, float seed) {
        float size = (particleSize + particleSize * 0.5f * (random.nextFloat() - 0.5f));
        if (seed < 0.6) {
            return size;
        } else if (seed < 0.8) {
            return size * 1.4f;
        } else {
            // Here the top band shrinks the particle to 0.8 of its base, whereas the 0.6–0.8 band
            // still enlarges it by 1.4.
            return size * 0.8f;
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
        // Returns hidden rather than showing the particle at rest before its delay.
        if (value < startDelayTime) {
            alpha = 0;
            return;
        }
        if (value > (1 - fadeRatio)) {
            alpha = 0;
            return;
        }
        alpha = 1;
        value = (value - startDelayTime) / (1 - startDelayTime - fadeRatio);
        if (value >= 0.7f) {
            alpha = 1 - ((value - 0.7f) / 0.3f);
        }
        value = value * pct;
        posX = startX + dx * value;
        // For non-negative dy and value in [0, 1], (value - 1) * value is at most 0. At value 0.5
        // the offset is -0.25 times dy, the peak of the arc, and at 1 the particle is back at
        // startY.
        posY = startY + dy * ((value - 1) * value);
        // Growth here reaches a quarter above baseSize, more than the sixth used by the other
        // particles.
        size = baseSize + (baseSize / 4) * value;
    }
}
