/*
 * Sets a DateChooseActivity's calendarView field to the calendar widget in its window's decor
 * view, or in a given view, and sets the field back to null on unbind.
 */
package com.selveza.yhb.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selveza.anhui.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class DateChooseActivity_ViewBinding implements Unbinder {
  private DateChooseActivity target;

  @UiThread
  public DateChooseActivity_ViewBinding(DateChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DateChooseActivity_ViewBinding(DateChooseActivity target, View source) {
    this.target = target;

    // If the view is missing or is not a MaterialCalendarView, this throws an exception that names
    // the field.
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", MaterialCalendarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateChooseActivity target = this.target;
    // Because target is set to null after the first unbind, a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
  }
}
