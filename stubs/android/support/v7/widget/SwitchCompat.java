// Stand-in for the support library's SwitchCompat, which no registry here serves: the framework's
// Switch, with the constructor that layout inflation calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Extends Switch; the real one extends CompoundButton.
 */
public class SwitchCompat extends Switch {

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
