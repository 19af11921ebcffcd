// Stand-in for the UI host's activity: a plain Activity.
package unnamed;

import android.app.Activity;

public class ResultBaseActivity extends Activity {
}
