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
    private final List<a_2> animators = new ArrayList<>();

    public ParticleSmasher(Activity activity) {
        super(activity);
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public a_2 with(View view) {
        return new a_2(this, view);
    }

    /** Shows a smashed view again. */
    public void reShowView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    void addAnimator(a_2 animator) {
        animators.add(animator);
    }

    void removeAnimator(a_2 animator) {
        animators.remove(animator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (a_2 animator : animators) {
            animator.draw(canvas);
        }
    }
}
