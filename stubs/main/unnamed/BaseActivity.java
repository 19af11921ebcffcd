// Stand-in for androidx's component activity: a plain Activity.
package unnamed;

import android.app.Activity;

public class BaseActivity extends Activity {
}
