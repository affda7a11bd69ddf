// Stand-in for appcompat's ActionBarActivity, which is not served here: a support-v4 FragmentActivity
// whose support action bar is the framework's, set from the framework Toolbar.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class ActionBarActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Gives the framework ActionBar, unlike appcompat's support ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
