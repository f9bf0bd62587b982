// Stand-in for TSnackbar (com.androidadvance:topsnackbar, not served): a bar at the top of the
// given view's screen with the message and an optional left icon, shown for its length.
package com.androidadvance.topsnackbar;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TSnackbar {
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final TextView view;

    private TSnackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        view = new TextView(parent.getContext());
        view.setId(parent.getResources().getIdentifier("snackbar_text", "id", parent.getContext().getPackageName()));
        view.setBackgroundColor(0xFF323232);
        view.setTextColor(0xFFFFFFFF);
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setCompoundDrawablePadding(padding);
        view.setText(text);
    }

    /**
     * Here the view is cast straight to the parent and the duration is ignored; TSnackbar itself
     * looks up the view tree for a suitable parent and applies the duration.
     */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar((ViewGroup) view, text);
    }

    public TSnackbar setIconLeft(int drawableRes, float sizeDp) {
        Drawable icon = view.getContext().getDrawable(drawableRes);
        int size = (int) (sizeDp * view.getResources().getDisplayMetrics().density);
        icon.setBounds(0, 0, size, size);
        view.setCompoundDrawables(icon, null, null, null);
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // LENGTH_LONG, the only length here.
        view.postDelayed(() -> parent.removeView(view), 2750);
    }
}
