package com.dorlador.edu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.dorlador.edu.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part: runs the app under Robolectric as Android and a user would, one command a line
 * from the file named by -Dphone, and prints what it did and what the screen then shows.
 * Tests use it the same way through {@link #run(String)}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
	/** One activity on the stack, with what started it. */
	static class Screen {
		ActivityController<? extends Activity> controller;
		Screen caller;
		int requestCode = -1;
	}

	final List<Screen> stack = new ArrayList<>();
	final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	final StringBuilder out = new StringBuilder();
	int toastsSeen;
	Application app;
	/** The picture the user picks in the gallery or takes with the camera (command photo). */
	File photo;

	@Test
	public void phone() throws Exception {
		String script = System.getProperty("phone");
		if (script == null || script.isEmpty() || script.startsWith("${")) return;
		for (String line : Files.readAllLines(new File(script).toPath())) {
			if (line.isBlank() || line.startsWith("#")) continue;
			System.out.print(run(line));
		}
	}

	/** Runs one command, then lets the app settle and prints the screen. */
	public String run(String line) throws Exception {
		if (app == null) boot();
		String[] w = line.trim().split("\\s+", 2);
		String arg = w.length > 1 ? w[1] : "";
		int from = out.length();
		out.append("> ").append(line.trim()).append('\n');
		switch (w[0]) {
		case "start": startActivity(arg.isEmpty() ? launcher() : new Intent().setClassName(app, fullName(arg)), null, -1); break;
		case "intent": startActivity(intentWithExtras(arg), null, -1); break;
		case "view": {
			String[] a = arg.split("\\s+");
			Intent i = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(a[0])), a.length > 1 ? a[1] : "application/pdf");
			startActivity(i, null, -1);
			break;
		}
		case "tap": click(find(arg), false); break;
		case "longtap": click(find(arg), true); break;
		case "type": {
			String[] a = arg.split("\\s+", 2);
			((EditText) find(a[0])).setText(a.length > 1 ? a[1] : "");
			break;
		}
		case "swipe": {
			String[] a = arg.split("\\s+");
			swipe(find(a[0]), a.length > 1 ? a[1] : "left");
			break;
		}
		case "item": item(arg); break;
		case "scroll": {
			String[] a = arg.split("\\s+");
			((AbsListView) find(a[0])).setSelection(Integer.parseInt(a[1]));
			break;
		}
		case "menu": menu(arg); break;
		case "choose": choose(arg); break;
		case "dialog": dialogButton(arg); break;
		case "back": back(); break;
		case "js": js(arg); break;
		case "push": {
			String[] a = arg.split("\\s+");
			File to = new File(a[1]);
			to.getParentFile().mkdirs();
			Files.copy(new File(a[0]).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			break;
		}
		case "alarm": {
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
			if (next == null) throw new IllegalStateException("no alarm set");
			alarms.fireAlarm(next);
			break;
		}
		case "notification": {
			List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
			all.get(Integer.parseInt(arg)).contentIntent.send();
			break;
		}
		case "photo": photo = new File(arg); break;
		case "wait": waitFor(arg.isEmpty() ? 0 : Long.parseLong(arg)); break;
		case "screen": break;
		case "shot": shot(new File(arg)); break;
		default: throw new IllegalArgumentException("unknown command: " + line);
		}
		settle();
		screen();
		return out.substring(from);
	}

	// ---- Android's part: activities, services, the looper ----

	/** A new phone: the backend is up, the card is mounted, and the paths the app writes in full are this phone's. */
	void boot() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		link("/sdcard", Environment.getExternalStorageDirectory());
		link("/data/data/" + app.getPackageName(), app.getDataDir());
		PhoneGallery.install();
	}

	static void link(String path, File target) throws Exception {
		Path p = Paths.get(path);
		if (Files.isDirectory(p, LinkOption.NOFOLLOW_LINKS)) {
			try (java.util.stream.Stream<Path> all = Files.walk(p)) {
				all.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		Files.deleteIfExists(p);
		Files.createDirectories(p.getParent());
		target.mkdirs();
		Files.createSymbolicLink(p, target.toPath());
	}


	Intent launcher() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<String> launchers = new ArrayList<>();
		for (ResolveInfo r : app.getPackageManager().queryIntentActivities(main, 0)) launchers.add(r.activityInfo.name);
		// The first launcher in the manifest is the app's own start.
		for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			if (launchers.contains(a.name)) return new Intent(main).setClassName(app, a.name);
		}
		throw new IllegalStateException("no launcher");
	}

	String fullName(String name) {
		return name.contains(".") ? name : app.getPackageName() + "." + name;
	}

	Intent intentWithExtras(String arg) {
		String[] a = arg.split("\\s+");
		Intent i = new Intent().setClassName(app, fullName(a[0]));
		for (int k = 1; k < a.length; k++) {
			String[] kv = a[k].split("=", 2);
			if (kv[1].matches("\".*\"")) i.putExtra(kv[0], kv[1].substring(1, kv[1].length() - 1));
			else if (kv[1].matches("-?\\d{1,9}")) i.putExtra(kv[0], Integer.parseInt(kv[1]));
			else if (kv[1].equals("true") || kv[1].equals("false")) i.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
			else i.putExtra(kv[0], kv[1]);
		}
		return i;
	}

	Screen top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	Activity topActivity() {
		return top() == null ? null : top().controller.get();
	}

	@SuppressWarnings("unchecked")
	void startActivity(Intent intent, Screen caller, int requestCode) throws Exception {
		ComponentName target = intent.getComponent();
		if (target == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null || info.activityInfo == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
				Intent answer = outside(intent);
				out.append(answer != null ? "  (an app outside answers: " : "  (leaves the app: ").append(intent).append(")\n");
				if (caller != null && requestCode >= 0) shadowOf(caller.controller.get()).callOnActivityResult(requestCode, answer != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
				return;
			}
			target = new ComponentName(app, info.activityInfo.name);
			intent.setComponent(target);
		}
		if ((intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0) {
			for (int k = stack.size() - 1; k >= 0; k--) {
				if (!stack.get(k).controller.get().getClass().getName().equals(target.getClassName())) continue;
				Screen found = stack.get(k);
				if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
					while (top() != found) top().controller.get().finish();
					popFinished();
					found.controller.pause().newIntent(intent).resume();
				} else {
					top().controller.pause();
					stack.remove(found);
					stack.add(found);
					found.controller.newIntent(intent).restart().resume();
				}
				return;
			}
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target.getClassName());
		Screen below = top();
		if (below != null) below.controller.pause();
		Screen s = new Screen();
		s.controller = Robolectric.buildActivity(cls, intent);
		s.caller = caller;
		s.requestCode = requestCode;
		stack.add(s);
		s.controller.create();
		if (!s.controller.get().isFinishing()) s.controller.start().postCreate(null).resume().visible();
		if (below != null && !below.controller.get().isFinishing()) below.controller.stop();
	}

	/** What the phone's own apps answer the app: the gallery and the camera give the photo, the crop its square; else null. */
	Intent outside(Intent intent) throws Exception {
		String action = String.valueOf(intent.getAction());
		boolean image = String.valueOf(intent.getType()).startsWith("image/");
		if (photo != null && image && (action.equals(Intent.ACTION_GET_CONTENT) || action.equals(Intent.ACTION_PICK))) {
			return new Intent().setData(PhoneGallery.add(app, photo));
		}
		if (photo != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
			Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (output == null) return new Intent().putExtra("data", BitmapFactory.decodeFile(photo.getPath()));
			Files.copy(photo.toPath(), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
			return new Intent();
		}
		if (action.equals("com.android.camera.action.CROP") && intent.getData() != null) {
			Bitmap picture;
			try (InputStream in = app.getContentResolver().openInputStream(intent.getData())) {
				picture = BitmapFactory.decodeStream(in);
			}
			Bitmap square = Bitmap.createScaledBitmap(picture, intent.getIntExtra("outputX", picture.getWidth()), intent.getIntExtra("outputY", picture.getHeight()), true);
			Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (output != null) {
				try (FileOutputStream fo = new FileOutputStream(output.getPath())) {
					square.compress(Bitmap.CompressFormat.PNG, 100, fo);
				}
			}
			return intent.getBooleanExtra("return-data", false) ? new Intent().putExtra("data", square) : new Intent().setData(output);
		}
		return null;
	}

	/** Pops finished activities, handing results back, and resumes what is then on top. */
	boolean popFinished() {
		boolean changed = false;
		for (int k = stack.size() - 1; k >= 0; k--) {
			Screen s = stack.get(k);
			Activity a = s.controller.get();
			if (!a.isFinishing()) continue;
			boolean wasTop = s == top();
			stack.remove(k);
			changed = true;
			if (wasTop) s.controller.pause();
			if (s.caller != null && s.requestCode >= 0 && stack.contains(s.caller)) {
				ShadowActivity sa = shadowOf(a);
				shadowOf(s.caller.controller.get()).callOnActivityResult(s.requestCode, sa.getResultCode(), sa.getResultIntent());
			}
			if (wasTop && top() != null && !top().controller.get().isFinishing()) top().controller.restart().resume();
			s.controller.stop().destroy();
		}
		return changed;
	}

	boolean startRequested() throws Exception {
		ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
		if (next == null) return false;
		shadowOf(app).getNextStartedActivity();
		startActivity(next.intent, top(), next.requestCode);
		return true;
	}

	@SuppressWarnings("unchecked")
	boolean servicesRequested() throws Exception {
		boolean changed = false;
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			String name = serviceName(i);
			if (name == null) { out.append("  (no service for ").append(i).append(")\n"); continue; }
			ServiceController<? extends Service> c = services.get(name);
			if (c == null) {
				c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
				services.put(name, c);
			}
			c.withIntent(i).startCommand(0, services.size());
			changed = true;
		}
		while ((i = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = services.remove(serviceName(i));
			if (c != null) c.destroy();
			changed = true;
		}
		for (String name : new ArrayList<>(services.keySet())) {
			if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
				services.remove(name).destroy();
				changed = true;
			}
		}
		return changed;
	}

	String serviceName(Intent i) {
		if (i.getComponent() != null) return i.getComponent().getClassName();
		ResolveInfo info = app.getPackageManager().resolveService(i, 0);
		return info == null ? null : info.serviceInfo.name;
	}

	/** Runs the main looper and waits for the app's own threads until nothing moves. */
	void settle() throws Exception {
		for (int round = 0; round < 200; round++) {
			ShadowLooper.idleMainLooper();
			boolean busy = waitBackground(20000);
			ShadowLooper.idleMainLooper();
			boolean changed = startRequested() | servicesRequested() | popFinished() | surfaces();
			if (!changed && !busy && shadowOf(Looper.getMainLooper()).isIdle() && !appThreadsRunning()) return;
		}
	}

	/** Waits up to ms for threads running the app's code to finish or sleep; true if some still run. */
	boolean waitBackground(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (!appThreadsRunning()) return false;
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return appThreadsRunning();
	}

	/** True while a thread runs the app's code: working, or waiting for anything but a sleep or its looper's queue. */
	static boolean appThreadsRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			if (t == Thread.currentThread() || t.getState() == Thread.State.NEW || t.getState() == Thread.State.TERMINATED) continue;
			if (e.getValue().length == 0 && t.getState() == Thread.State.RUNNABLE && t.getName().matches("Thread-\\d+|pool-\\d+-thread-\\d+")) return true; // just started
			boolean idle = false;
			for (StackTraceElement f : e.getValue()) {
				String c = f.getClassName();
				idle |= f.getMethodName().equals("sleep") || f.getMethodName().equals("nativePollOnce");
				if (c.startsWith("com.quatetix") || c.startsWith("com.Zaltero") || c.startsWith("com.braletec") || c.startsWith("com.talvatro")) {
					if (!idle) return true;
					break;
				}
			}
		}
		return false;
	}

	/** Advances the clock by ms in small steps, as time passes on a phone. */
	void waitFor(long ms) throws Exception {
		for (long done = 0; done < ms; done += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
			waitBackground(2000);
			settle();
		}
	}

	/** A surface gets created and sized once its view is laid out, as the window manager does. */
	boolean surfaces() {
		boolean changed = false;
		for (View v : views(windows())) {
			if (v instanceof SurfaceView && v.getWidth() > 0) changed |= PhoneSurface.show((SurfaceView) v);
		}
		return changed;
	}

	// ---- the user's part ----

	List<View> windows() {
		List<View> roots = new ArrayList<>();
		Activity a = topActivity();
		if (a != null) roots.add(a.getWindow().getDecorView());
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		if (p != null && p.isShowing() && p.getContentView() != null) roots.add(p.getContentView().getRootView());
		return roots;
	}

	static List<View> views(List<View> roots) {
		List<View> all = new ArrayList<>();
		for (View r : roots) collect(r, all);
		return all;
	}

	static void collect(View v, List<View> all) {
		if (v.getVisibility() != View.VISIBLE) return;
		all.add(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), all);
		}
	}

	/** A view by its id (name or number), or else by its text; the topmost window first. */
	View find(String what) {
		List<View> roots = windows();
		java.util.Collections.reverse(roots);
		int id = what.matches("\\d+") ? Integer.parseInt(what) : app.getResources().getIdentifier(what, "id", app.getPackageName());
		for (View root : roots) {
			for (View v : views(List.of(root))) {
				if (id != 0 && v.getId() == id) return v;
			}
			for (View v : views(List.of(root))) {
				if (v instanceof TextView && what.equals(((TextView) v).getText().toString())) return v;
			}
			for (View v : views(List.of(root))) {
				if (v instanceof TextView && ((TextView) v).getText().toString().contains(what)) return v;
			}
		}
		throw new IllegalStateException("nothing on the screen called " + what);
	}

	void click(View v, boolean longClick) throws Exception {
		for (View c = v; c != null && c.getParent() instanceof View; c = (View) c.getParent()) {
			if (!longClick && c.isClickable()) { c.performClick(); return; }
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int pos = list.getPositionForView(c);
				if (longClick) longPress(list, c, pos);
				else list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				return;
			}
			if (longClick && c.isLongClickable()) { c.performLongClick(); return; }
		}
		if (longClick) v.performLongClick(); else v.performClick();
	}

	void longPress(AdapterView<?> list, View child, int pos) throws Exception {
		if (list instanceof AbsListView) {
			Method m = AbsListView.class.getDeclaredMethod("performLongPress", View.class, int.class, long.class);
			m.setAccessible(true);
			m.invoke(list, child, pos, list.getItemIdAtPosition(pos));
		} else {
			child.performLongClick();
		}
	}

	/** A quick finger stroke across the view, to the left unless right is asked. */
	/** A finger across v: left, right, or down (a pull from the top). */
	void swipe(View v, String way) {
		long t = SystemClock.uptimeMillis();
		boolean right = way.equals("right"), down = way.equals("down");
		float size = down ? v.getHeight() : v.getWidth(), across = (down ? v.getWidth() : v.getHeight()) / 2f;
		float from = size * (right || down ? 0.2f : 0.8f), to = size * (right || down ? 0.8f : 0.2f);
		for (int k = 0; k <= 6; k++) {
			int action = k == 0 ? MotionEvent.ACTION_DOWN : k == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float at = from + (to - from) * Math.min(k, 5) / 5;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, action, down ? across : at, down ? at : across, 0));
		}
	}

	void item(String arg) throws Exception {
		String[] a = arg.split("\\s+");
		int n = Integer.parseInt(a[0]);
		AdapterView<?> list = null;
		if (a.length > 1) list = (AdapterView<?>) find(a[1]);
		else for (View v : views(windows())) if (v instanceof AdapterView) list = (AdapterView<?>) v;
		if (list == null) throw new IllegalStateException("no list on the screen");
		View child = list.getChildAt(n - list.getFirstVisiblePosition());
		if (list instanceof Spinner) ((Spinner) list).setSelection(n);
		else list.performItemClick(child, n, list.getItemIdAtPosition(n));
	}

	void menu(String what) {
		Activity a = topActivity();
		MenuBuilder menu = new MenuBuilder(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		MenuItem item = menuItem(menu, what);
		if (item == null) throw new IllegalStateException("no menu item " + what);
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
	}

	MenuItem menuItem(Menu menu, String what) {
		int id = app.getResources().getIdentifier(what, "id", app.getPackageName());
		for (int i = 0; i < menu.size(); i++) {
			MenuItem m = menu.getItem(i);
			if (m.isVisible() && ((id != 0 && m.getItemId() == id) || what.equals(String.valueOf(m.getTitle())))) return m;
		}
		return null;
	}

	/** An entry of a list dialog (context menus show as one) or of a spinner. */
	void choose(String title) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getListView() != null) {
			AbsListView list = ((AlertDialog) d).getListView();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
					list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
					return;
				}
			}
		}
		for (View v : views(windows())) {
			if (!(v instanceof Spinner)) continue;
			Spinner s = (Spinner) v;
			for (int i = 0; i < s.getCount(); i++) {
				if (title.equals(String.valueOf(s.getItemAtPosition(i)))) { s.setSelection(i); return; }
			}
		}
		throw new IllegalStateException("nothing to choose called " + title);
	}

	void dialogButton(String text) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) throw new IllegalStateException("no dialog");
		if (d instanceof AlertDialog) {
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				TextView b = ((AlertDialog) d).getButton(which);
				if (b != null && b.getVisibility() == View.VISIBLE && text.equals(b.getText().toString())) { b.performClick(); return; }
			}
		}
		click(find(text), false);
	}

	void back() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) { d.onBackPressed(); return; }
		Activity a = topActivity();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		if (!a.onKeyDown(KeyEvent.KEYCODE_BACK, down)) return;
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The page calls a method of the web view's JavaScript bridge; its answer is printed. */
	void js(String arg) throws Exception {
		String[] a = arg.split("\\s+", 2);
		for (View v : views(windows())) {
			if (!(v instanceof WebView)) continue;
			Object bridge = shadowOf((WebView) v).getJavascriptInterface("quatetix");
			for (Method m : bridge.getClass().getMethods()) {
				if (!m.getName().equals(a[0])) continue;
				Object[] args = m.getParameterCount() == 0 ? new Object[0] : a[1].split("\\s+", m.getParameterCount());
				out.append("  = ").append(m.invoke(bridge, args)).append('\n');
				return;
			}
		}
		throw new IllegalStateException("no web view bridge method " + a[0]);
	}

	// ---- what the screen shows ----

	void screen() {
		Activity a = topActivity();
		out.append("  activity: ").append(a == null ? "-" : a.getClass().getName()).append('\n');
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		List<View> roots = windows();
		for (int k = 0; k < roots.size(); k++) {
			if (k > 0) out.append(roots.get(k) == windowOf(ShadowDialog.getLatestDialog()) ? "  dialog:\n" : "  popup:\n");
			texts(roots.get(k));
		}
	}

	static View windowOf(Dialog d) {
		return d == null ? null : d.getWindow().getDecorView();
	}

	/** The visible texts of one window, top-down; edit fields in brackets. */
	void texts(View root) {
		List<View> shown = new ArrayList<>();
		for (View v : views(List.of(root))) {
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) shown.add(v);
			else if ((v instanceof SurfaceView || v instanceof WebView) && v.isShown()) shown.add(v);
		}
		shown.sort((x, y) -> {
			int[] p = new int[2], q = new int[2];
			x.getLocationOnScreen(p);
			y.getLocationOnScreen(q);
			return p[1] != q[1] ? Integer.compare(p[1], q[1]) : Integer.compare(p[0], q[0]);
		});
		for (View v : shown) {
			if (v instanceof SurfaceView) { out.append("  [surface ").append(PhoneSurface.describe((SurfaceView) v)).append("]\n"); continue; }
			if (v instanceof WebView) { out.append("  [page ").append(shadowOf((WebView) v).getLastLoadedUrl()).append("]\n"); continue; }
			String text = ((TextView) v).getText().toString().replace('\n', ' ');
			out.append(v instanceof EditText ? "  [" + text + "]" : "  " + text).append('\n');
		}
	}

	void shot(File file) throws Exception {
		View root = topActivity().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		PhoneSurface.drawAll(root, canvas);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View dv = d.getWindow().getDecorView();
			canvas.save();
			canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
			canvas.restore();
		}
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		try (FileOutputStream fo = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
		}
		out.append("  saved ").append(file).append('\n');
	}
}
