/*
 * Robolectric shadows, each standing in for one Android class where it is applied. Host and Spec
 * declare no methods. Embedded, Group and Tabs form a chain, so activity groups and tab activities
 * share one rule for parent and finish. Sandbox, Context and Marquee each replace a single
 * platform method.
 */
package com.dorlador.edu;

import android.app.Activity;
import android.app.ActivityGroup;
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
import org.robolectric.util.ReflectionHelpers;

/**
 * Where Robolectric differs from the phone the app was made for, these shadows let the real
 * Android code run: real tabs in place of its fake tab host, and the implicit service intents that
 * Android allows an app targeting SDK 10, embedded activities outside any SDK sandbox and with
 * their group as parent, a tab screen's removed dialog closing, and a marquee that stands still.
 */
public class PhoneShadows {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	/**
	 * Same for TabSpec: its real code runs.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/**
	 * An activity that a LocalActivityManager embeds has its group as parent (Activity.attach is
	 * given it), and its finish goes to the group (finishFromChild), which finishes, as on Android.
	 */
	@Implements(Activity.class)
	public static class Embedded extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			// Reads Activity's private mParent field by reflection and falls back to the shadow's
			// own parent when it is unset.
			Activity group = ReflectionHelpers.getField(realActivity, "mParent");
			return group != null ? group : super.getParent();
		}

		@Implementation
		@Override
		protected void finish() {
			// A child's finish goes to its group's finishFromChild; an activity without a parent
			// finishes normally.
			if (getParent() != null) getParent().finishFromChild(realActivity);
			else super.finish();
		}
	}

	/** A group is an activity too (Robolectric's own shadow of it would not hand a finish on). */
	@Implements(ActivityGroup.class)
	public static class Group extends Embedded {
	}

	/**
	 * Extending Group gives tab activities the same parent and finish handling.
	 */
	@Implements(TabActivity.class)
	public static class Tabs extends Group {
		/** Android dismisses a removed dialog; Robolectric only forgets it. */
		@Implementation
		@Override
		protected void removeDialog(int id) {
			// The dialog is dismissed first, while getDialogById can still find it, and only then
			// forgotten.
			if (getDialogById(id) != null) getDialogById(id).dismiss();
			super.removeDialog(id);
		}
	}

	/** No SDK sandbox on this phone: an embedded activity (LocalActivityManager) is never a sandbox's. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
			// Always false, whatever the intent.
			return false;
		}
	}

	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class Context extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent service) {
			// The stock check runs only from target SDK 21; below that, any service intent passes,
			// implicit ones included.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) super.validateServiceIntent(service);
		}
	}

	/**
	 * A marquee moves its text a step every frame for ever, and each frame here moves the clock on:
	 * the looper would never be idle. Its text stands still instead.
	 */
	@Implements(className = "android.widget.TextView$Marquee", isInAndroidSdk = false)
	public static class Marquee {
		/**
		 * An empty body: the marquee text stays where it is.
		 */
		@Implementation
		protected void tick() {
		}
	}
}
