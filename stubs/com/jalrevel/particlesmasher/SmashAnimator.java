/* Stand-in for the particle-smash effect library's animator (not served by any registry): breaks a view into
 * particles of its own colours, hides the view and lets the particles fly.
 * Styles: 1 burst from where each particle lies, 2 from the centre, 3-6 staggered from the left, right, top or
 * bottom edge. */
package com.jalrevel.particlesmasher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.jalrevel.particlesmasher.particle.BurstParticle;
import com.jalrevel.particlesmasher.particle.CenterParticle;
import com.jalrevel.particlesmasher.particle.ModeParticle;
import com.jalrevel.particlesmasher.particle.Particle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SmashAnimator {
    private static final long DURATION = 1500;
    private static final int PARTICLE_SIZE = 8;

    /** Told when the animation starts and ends. */
    public static class OnAnimatorListener {
        public void onAnimatorStart() {
        }

        public void onAnimatorEnd() {
        }
    }

    private final ParticleSmasher smasher;
    private final View view;
    private final List<Particle> particles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int style = 1;
    private OnAnimatorListener listener;

    SmashAnimator(ParticleSmasher smasher, View view) {
        this.smasher = smasher;
        this.view = view;
    }

    public SmashAnimator setStyle(int style) {
        this.style = style;
        return this;
    }

    public SmashAnimator addAnimatorListener(OnAnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        makeParticles();
        view.setVisibility(View.INVISIBLE);
        smasher.addAnimator(this);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float q = (float) animation.getAnimatedValue();
                for (Particle particle : particles) {
                    particle.advance(q, 1f);
                }
                smasher.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimatorStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                smasher.removeAnimator(SmashAnimator.this);
                smasher.invalidate();
                if (listener != null) {
                    listener.onAnimatorEnd();
                }
            }
        });
        animator.start();
    }

    void draw(Canvas canvas) {
        for (Particle particle : particles) {
            if (particle.alpha <= 0) {
                continue;
            }
            paint.setColor(particle.color);
            paint.setAlpha((int) (Color.alpha(particle.color) * particle.alpha));
            canvas.drawCircle(particle.posX, particle.posY, particle.size / 2, paint);
        }
    }

    /** One particle for every PARTICLE_SIZE pixels of the view that are not transparent. */
    private void makeParticles() {
        particles.clear();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] viewAt = new int[2];
        int[] smasherAt = new int[2];
        view.getLocationInWindow(viewAt);
        smasher.getLocationInWindow(smasherAt);
        int left = viewAt[0] - smasherAt[0];
        int top = viewAt[1] - smasherAt[1];
        Rect rect = new Rect(left, top, left + width, top + height);
        Random random = new Random();
        for (int x = 0; x < width; x += PARTICLE_SIZE) {
            for (int y = 0; y < height; y += PARTICLE_SIZE) {
                int color = bitmap.getPixel(x, y);
                if (Color.alpha(color) == 0) {
                    continue;
                }
                Point point = new Point(left + x, top + y);
                Particle particle;
                if (style == 2) {
                    particle = new CenterParticle(color, PARTICLE_SIZE, rect, 1f, random, 1f, 1f);
                } else if (style >= 3 && style <= 6) {
                    particle = new ModeParticle(style - 2, point, color, PARTICLE_SIZE, rect, 1f, random, 1f, 1f);
                } else {
                    particle = new BurstParticle(point, color, PARTICLE_SIZE, rect, 1f, random, 1f, 1f);
                }
                particles.add(particle);
            }
        }
        bitmap.recycle();
    }
}
