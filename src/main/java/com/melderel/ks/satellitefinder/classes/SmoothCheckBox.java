/*
 * A CheckBox with its own listener interface, called from setChecked only when the state actually
 * flips, so setting the same value twice reports once. A tap goes through CompoundButton.toggle,
 * which calls setChecked, so taps are reported too.
 */
package com.melderel.ks.satellitefinder.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Check box that reports each change of its state to an OnCheckedChangeListener; a tap toggles
 * it.
 */
public class SmoothCheckBox extends CheckBox {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    private OnCheckedChangeListener onCheckedChangeListener;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overload takes this class's interface and is separate from CompoundButton's
     * setOnCheckedChangeListener, so both listeners can be set.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // The comparison must come before super.setChecked, because afterwards isChecked already
        // returns the new value.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The null check also covers the setChecked call that CompoundButton's constructor makes
        // before this field is ever assigned.
        if (changed && onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }
}
