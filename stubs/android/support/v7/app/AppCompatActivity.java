// Stand-in for the support library's AppCompatActivity, which no registry here serves: the
// framework's Activity, which does all that the app asks of it.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike AppCompatActivity, this is no FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
