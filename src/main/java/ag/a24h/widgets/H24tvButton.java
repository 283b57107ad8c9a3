/*
 * A plain Button subclass with the two constructors needed to create it from code and from layout
 * XML.
 */
package ag.a24h.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class H24tvButton extends Button {

    public H24tvButton(Context context) {
        super(context);
    }

    public H24tvButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
