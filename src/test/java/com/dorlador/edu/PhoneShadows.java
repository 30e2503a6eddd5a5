package com.dorlador.edu;

import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Intent;
import android.os.Build;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Where Robolectric differs from the phone the app was made for, these shadows let the real
 * Android code run: real tabs in place of its fake tab host, and the implicit service intents that
 * Android allows an app targeting SDK 10, embedded activities outside any SDK sandbox, a tab
 * screen's removed dialog closing, and a marquee that stands still.
 */
public class PhoneShadows {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
		/** Android dismisses a removed dialog; Robolectric only forgets it. */
		@Implementation
		@Override
		protected void removeDialog(int id) {
			if (getDialogById(id) != null) getDialogById(id).dismiss();
			super.removeDialog(id);
		}
	}

	/** No SDK sandbox on this phone: an embedded activity (LocalActivityManager) is never a sandbox's. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
			return false;
		}
	}

	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class Context extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent service) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) super.validateServiceIntent(service);
		}
	}

	/**
	 * A marquee moves its text a step every frame for ever, and each frame here moves the clock on:
	 * the looper would never be idle. Its text stands still instead.
	 */
	@Implements(className = "android.widget.TextView$Marquee", isInAndroidSdk = false)
	public static class Marquee {
		@Implementation
		protected void tick() {
		}
	}
}
