/*
 * Adds only the owner field, which starts as null, to a FrameLayout that can be created from code
 * or XML.
 */
package ag.common.widget;

import ag.a24h.common.EventsFrame;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Root of a frame's layout; owner is the frame (fragment) that shows it. */
public class FrameBaseLayout extends FrameLayout {
    public EventsFrame owner;

    public FrameBaseLayout(Context context) {
        super(context);
    }

    public FrameBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
