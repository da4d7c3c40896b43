// Stand-in for the FancyButtons library's button: the library is not rebuilt here, so it is a plain Button.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    public FancyButton(Context context, AttributeSet attrs) { super(context, attrs); }
}
