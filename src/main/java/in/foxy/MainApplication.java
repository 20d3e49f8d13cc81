/*
 * Starts the app and keeps one React Native host, which loads the JS entry module "index" with the
 * core package and the cart-notification package, with developer support off. On creation the
 * application stores itself in the static instance field and initializes SoLoader. It then
 * initializes the CleverTap, MoEngage and WebEngage handlers in turn, each with an id read from a
 * string resource. Because the field is assigned before SoLoader and the handlers start, it is
 * already set while they run.
 */
package in.foxy;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;

import app.miteria.notifications.CleverTapHandler;
import app.miteria.notifications.MoeEngageHandler;
import app.miteria.notifications.WebEngageHandler;
import in.foxy.foxynativemodules.CartNotification.CartNotificationPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start: holds the React Native host and sets up the notification handlers.
 */
public class MainApplication extends Application implements ReactApplication {
    /** Set in onCreate; the notification handlers read it. */
    public static MainApplication instance;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // JS can reach the cart notification module only because CartNotificationPackage is in
            // this list, and the cart tests find the module by walking this same list.
            return Arrays.asList(new MainReactPackage(), new CartNotificationPackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SoLoader.init(this, false);
        CleverTapHandler.initialize(this, getString(R.string.fcm_sender_id));
        MoeEngageHandler.initialize(this, getString(R.string.notification_handler_app_id));
        WebEngageHandler.initialize(this, getString(R.string.webengage_license_code));
    }
}
