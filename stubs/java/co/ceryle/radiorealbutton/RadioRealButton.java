// Stand-in for RadioRealButton (co.ceryle, not served): a label whose colours show whether it is selected.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class RadioRealButton extends TextView {
    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // This stub uses fixed colours, while the library reads its colours from XML attributes.
        setBackgroundColor(selected ? 0xFF1565C0 : 0xFFCFD8DC);
        setTextColor(selected ? 0xFFFFFFFF : 0xFF263238);
    }
}
