package in.foxy;

import com.facebook.react.ReactActivity;

/**
 * The launcher activity, which shows the React Native app; the cart notification's tap target.
 */
public class MainActivity extends ReactActivity {
    @Override
    protected String getMainComponentName() {
        return "main";
    }
}
