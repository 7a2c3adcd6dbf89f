/* Stand-in for the particle-smash effect library's particle (not served by any registry): the state the
 * particle kinds in the tree move and the effect draws. */
package com.jalrevel.particlesmasher.particle;

public abstract class Particle {
    public int color;
    public float alpha;
    public float size;
    public float baseSize;
    public float dx;
    public float dy;
    public float startX;
    public float startY;
    public float posX;
    public float posY;
    public float startDelayTime;
    public float fadeRatio;

    /** Moves the particle to the point q of the animation, which runs from 0 to pct. */
    public abstract void advance(float q, float pct);
}
