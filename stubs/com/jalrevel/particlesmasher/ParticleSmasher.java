/* Stand-in for the particle-smash effect library's overlay (not served by any registry): a View laid over the
 * activity's window that draws the particles of the running smash animations. */
package com.jalrevel.particlesmasher;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ParticleSmasher extends View {
    private final List<SmashAnimator> animators = new ArrayList<>();

    public ParticleSmasher(Activity activity) {
        super(activity);
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SmashAnimator with(View view) {
        return new SmashAnimator(this, view);
    }

    /** Shows a smashed view again. */
    public void reShowView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    void addAnimator(SmashAnimator animator) {
        animators.add(animator);
    }

    void removeAnimator(SmashAnimator animator) {
        animators.remove(animator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (SmashAnimator animator : animators) {
            animator.draw(canvas);
        }
    }
}
