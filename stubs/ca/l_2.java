// Stand-in for AgentWeb's progress indicator view, which no registry here serves: a thin horizontal progress bar.
package ca;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

public final class l_2 extends ProgressBar {
    l_2(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        setVisibility(View.GONE);
    }

    /** Shows the indicator. */
    public void a() {
        setVisibility(View.VISIBLE);
    }
}
