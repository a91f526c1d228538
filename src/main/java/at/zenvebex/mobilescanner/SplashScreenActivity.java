package at.zenvebex.mobilescanner;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import at.zenvebex.mobilescanner.db.DocumentDatabase;

/**
 * SplashScreen and initializer.
 */
public class SplashScreenActivity extends Activity {
    /** Loading view that displays the progress of the action taken */
    View loadingView;

    /** Text of loading view */
    TextView loadingText;

    /** Document database */
    DocumentDatabase database;

    /** Preferences */
    protected SharedPreferences preferences;

    /** Main act. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        // Bind views
        loadingView = findViewById(R.id.loading_view);
        loadingText = (TextView) findViewById(R.id.loading_text);

        // Load preferences
        this.preferences = PreferenceManager
                .getDefaultSharedPreferences(this);

        // Initialize database
        database = new DocumentDatabase(this);

        // Run the start-up task
        new SplashUpgradeTask(this).execute();
    }

    /** OnKeyDown, click once, nothing will happen */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed, back included, so the splash cannot be left by key presses while
        // the start-up task runs.
        return true;
    }

}
