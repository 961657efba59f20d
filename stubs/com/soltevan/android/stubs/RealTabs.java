/*
 * Each shadow runs the framework's own method body through a @Direct reflector call on the real
 * object instead of the ShadowTabHost or ShadowTabActivity version, so tab state lives in the real
 * TabHost and TabSpec.
 */
package com.soltevan.android.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.ActivityThread;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host adaptation, not app code: Robolectric's own TabHost shadows keep a list of tabs and start no
 * tab activity. These shadows (named in robolectric.properties) hand each call back to the
 * framework's TabHost, so the tabs host their activities through the LocalActivityManager as on a
 * phone.
 */
public class RealTabs {

	@Implements(TabHost.class)
	public static class Host extends ShadowTabHost {
		@RealObject
		private TabHost host;

		private HostReflector direct() {
			return reflector(HostReflector.class, host);
		}

		@Implementation
		@Override
		protected TabHost.TabSpec newTabSpec(String tag) {
			return direct().newTabSpec(tag);
		}

		@Implementation
		@Override
		protected void addTab(TabHost.TabSpec spec) {
			direct().addTab(spec);
		}

		@Implementation
		@Override
		protected void setCurrentTab(int index) {
			// the framework starts tab activities through ActivityThread, which asks its system
			// context; Robolectric leaves that context unmade until asked for
			ActivityThread.currentActivityThread().getSystemContext();
			direct().setCurrentTab(index);
		}

		@Implementation
		@Override
		protected void setCurrentTabByTag(String tag) {
			direct().setCurrentTabByTag(tag);
		}

		@Implementation
		@Override
		protected int getCurrentTab() {
			return direct().getCurrentTab();
		}

		@Implementation
		@Override
		protected String getCurrentTabTag() {
			return direct().getCurrentTabTag();
		}

		@Implementation
		@Override
		protected void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
			direct().setOnTabChangedListener(listener);
		}

		@Implementation
		@Override
		protected View getCurrentView() {
			return direct().getCurrentView();
		}

		@Implementation
		@Override
		protected TabWidget getTabWidget() {
			return direct().getTabWidget();
		}
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec extends ShadowTabHost.ShadowTabSpec {
		@RealObject
		private TabHost.TabSpec spec;

		@Implementation
		@Override
		protected TabHost.TabSpec setIndicator(View view) {
			return reflector(SpecReflector.class, spec).setIndicator(view);
		}

		@Implementation
		@Override
		protected TabHost.TabSpec setContent(Intent intent) {
			return reflector(SpecReflector.class, spec).setContent(intent);
		}

		@Implementation
		@Override
		protected String getTag() {
			return reflector(SpecReflector.class, spec).getTag();
		}
	}

	@Implements(TabActivity.class)
	public static class Activity extends ShadowTabActivity {
		@RealObject
		private TabActivity activity;

		@Implementation
		@Override
		protected TabHost getTabHost() {
			return reflector(ActivityReflector.class, activity).getTabHost();
		}

		@Implementation
		@Override
		protected TabWidget getTabWidget() {
			return reflector(ActivityReflector.class, activity).getTabWidget();
		}
	}

	/** A tab's activity answers getParent with the tab activity that the framework attached it to. */
	@Implements(android.app.Activity.class)
	public static class Child extends ShadowActivity {
		@RealObject
		private android.app.Activity child;

		@Implementation
		@Override
		protected android.app.Activity getParent() {
			android.app.Activity parent = super.getParent();
			// The real Activity.getParent simply returns mParent, whereas this one prefers the
			// parent held by Robolectric's shadow and reads mParent only when that is null.
			return parent != null ? parent : ReflectionHelpers.getField(child, "mParent");
		}
	}

	/** No tab activity comes from an SDK sandbox; Robolectric's package manager cannot say so. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false whatever the intent, unlike the framework method, which decides from
			// the intent.
			return false;
		}
	}

	@ForType(TabHost.class)
	interface HostReflector {
		@Direct
		TabHost.TabSpec newTabSpec(String tag);

		@Direct
		void addTab(TabHost.TabSpec spec);

		@Direct
		void setCurrentTab(int index);

		@Direct
		void setCurrentTabByTag(String tag);

		@Direct
		int getCurrentTab();

		@Direct
		String getCurrentTabTag();

		@Direct
		void setOnTabChangedListener(TabHost.OnTabChangeListener listener);

		@Direct
		View getCurrentView();

		@Direct
		TabWidget getTabWidget();
	}

	@ForType(TabHost.TabSpec.class)
	interface SpecReflector {
		@Direct
		TabHost.TabSpec setIndicator(View view);

		@Direct
		TabHost.TabSpec setContent(Intent intent);

		@Direct
		String getTag();
	}

	@ForType(TabActivity.class)
	interface ActivityReflector {
		@Direct
		TabHost getTabHost();

		@Direct
		TabWidget getTabWidget();
	}
}
