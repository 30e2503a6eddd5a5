/*
 * Plays a phone for the app under Robolectric. Each command line (start, view, tap, type, menu,
 * back, wait, push and the rest) is carried out as Android or a user would. settle then runs the
 * main looper and waits on the app's own threads until nothing changes, and screen prints the top
 * activity, any new toast and the texts of every window. A stack of Screens, kept in step by
 * startActivity and popFinished, plays the task's activities, while starts and finished activities
 * are picked up from Robolectric's shadows on each settle round. The first run boots the phone,
 * ending the last phone's services, sleeping threads and singletons first.
 */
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
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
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
		/**
		 * Drives the activity through its lifecycle; get() returns the activity itself.
		 */
		ActivityController<? extends Activity> controller;
		/**
		 * The screen to hand the result to when this one finishes, with the request code. A code
		 * below zero means no result was asked for, and popFinished then hands none back.
		 */
		Screen caller;
		int requestCode = -1;
	}

	/**
	 * Bottom first: the last entry is the activity on top. A finishing activity stays here until
	 * popFinished removes it.
	 */
	final List<Screen> stack = new ArrayList<>();
	/**
	 * Running services by class name. The first start of a class builds it, and later starts reuse
	 * the same controller.
	 */
	final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** The services the last phone left running: a new phone is a new process, so they are stopped. */
	static Map<String, ServiceController<? extends Service>> lastServices = new HashMap<>();
	/**
	 * Everything printed since boot; run returns only the part from its own command on.
	 */
	final StringBuilder out = new StringBuilder();
	/**
	 * The surface views found laid out at the last settle, so the next settle can tell which of
	 * them went away.
	 */
	final List<SurfaceView> surfaces = new ArrayList<>();
	/**
	 * How many toasts have been printed so far. It is compared with Robolectric's count, so a
	 * command prints only a toast shown since.
	 */
	int toastsSeen;
	/**
	 * Null until the first run, which boots the phone.
	 */
	Application app;
	/** The address each web view last loaded, as far as the Phone has told the app. */
	final Map<WebView, String> pagesLoaded = new java.util.WeakHashMap<>();
	/** The picture the user picks in the gallery or takes with the camera (command photo). */
	File photo;

	@Test
	public void phone() throws Exception {
		String script = System.getProperty("phone");
		// Without a script named by -Dphone, or with a value still starting with ${ because it was
		// left unexpanded, the test does nothing and passes.
		if (script == null || script.isEmpty() || script.startsWith("${")) return;
		for (String line : Files.readAllLines(new File(script).toPath())) {
			if (line.isBlank() || line.startsWith("#")) continue;
			System.out.print(run(line));
		}
	}

	/** Runs one command, then lets the app settle and prints the screen. */
	public String run(String line) throws Exception {
		if (app == null) boot();
		// Split once only: the first word is the command and the rest is one argument. A text with
		// spaces, as in tap Section 1.1, therefore stays whole.
		String[] w = line.trim().split("\\s+", 2);
		String arg = w.length > 1 ? w[1] : "";
		// Where this command's output starts in out.
		int from = out.length();
		out.append("> ").append(line.trim()).append('\n');
		switch (w[0]) {
		// With no argument the launcher activity starts. A name without a dot is taken as a class
		// in the app's package.
		case "start": startActivity(arg.isEmpty() ? launcher() : new Intent().setClassName(app, fullName(arg)), null, -1); break;
		case "intent": startActivity(intentWithExtras(arg), null, -1); break;
		case "view": {
			String[] a = arg.split("\\s+");
			Intent i;
			if (a[0].matches("[a-z]+://.*")) i = new Intent(Intent.ACTION_VIEW, Uri.parse(a[0]));
			else {
				// content: is eight characters, so content:/sdcard/books/book.pdf hands
				// /sdcard/books/book.pdf to the gallery and views the URI it returns.
				Uri data = a[0].startsWith("content:") ? PhoneGallery.addFile(new File(a[0].substring(8))) : Uri.fromFile(new File(a[0]));
				i = new Intent(Intent.ACTION_VIEW).setDataAndType(data, a.length > 1 ? a[1] : "application/pdf");
			}
			startActivity(i, null, -1);
			break;
		}
		case "tap": {
			String[] a = arg.split("\\s+");
			// Two whole numbers after a view name are a touch at that point of the view. Anything
			// else is the name or text of a view to click, taken whole.
			if (a.length == 3 && a[1].matches("\\d+") && a[2].matches("\\d+")) tap(find(a[0]), Float.parseFloat(a[1]), Float.parseFloat(a[2]));
			else click(find(arg), false);
			break;
		}
		case "longtap": click(find(arg), true); break;
		case "type": {
			String[] a = arg.split("\\s+", 2);
			((EditText) (a[0].equals("dialog") ? dialogField() : find(a[0]))).setText(a.length > 1 ? a[1] : "");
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
			AbsListView list = (AbsListView) find(a[0]);
			// With no position, the list goes to its last row.
			list.setSelection(a.length > 1 ? Integer.parseInt(a[1]) : list.getCount() - 1);
			break;
		}
		case "menu": menu(arg); break;
		case "choose": choose(arg); break;
		case "dialog": dialogButton(arg); break;
		case "back": back(); break;
		case "js": js(arg); break;
		case "link": link(arg); break;
		case "push": {
			String[] a = arg.split("\\s+");
			File to = new File(a[1]);
			// The host file is copied onto the card through the /sdcard link, with folders made on
			// the way, replacing any file already there.
			to.getParentFile().mkdirs();
			Files.copy(new File(a[0]).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			break;
		}
		case "alarm": {
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			// Only the earliest scheduled alarm fires, one per command; with none set, the command
			// fails.
			ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
			if (next == null) throw new IllegalStateException("no alarm set");
			alarms.fireAlarm(next);
			break;
		}
		case "notification": {
			List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
			// The argument is an index into Robolectric's list of posted notifications, and that
			// notification's tap intent is sent.
			all.get(Integer.parseInt(arg)).contentIntent.send();
			break;
		}
		case "photo": photo = new File(arg); break;
		case "contact": {
			// The last space splits the argument, so the part before it may itself hold spaces.
			int sp = arg.lastIndexOf(' ');
			PhoneContacts.add(arg.substring(0, sp).trim(), arg.substring(sp + 1));
			break;
		}
		case "wait": waitFor(arg.isEmpty() ? 0 : Long.parseLong(arg)); break;
		case "screen": break;
		case "shot": shot(new File(arg)); break;
		default: throw new IllegalArgumentException("unknown command: " + line);
		}
		// Every command, screen included, settles first, so what prints is the app at rest.
		settle();
		screen();
		return out.substring(from);
	}

	// ---- Android's part: activities, services, the looper ----

	/**
	 * A new phone: the last one's process is gone, the backend is up, the card is mounted with room
	 * on it, and the paths the app writes in full are this phone's.
	 */
	void boot() throws Exception {
		// The backend is started before anything else of the phone.
		StubServer.start();
		endLastProcess();
		// The same map object is kept, so services this phone starts later are also stopped by the
		// next phone's boot.
		lastServices = services;
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19); // a 4 GB card, half free
		// /sdcard and the app's data folder become symbolic links into Robolectric's folders.
		// Absolute paths in the app, the tests' pushes and their File checks on the host therefore
		// all reach the same files.
		link("/sdcard", Environment.getExternalStorageDirectory());
		link("/data/data/" + app.getPackageName(), app.getDataDir());
		PhoneGallery.install();
		PhoneContacts.install();
		// A 4 GB card, half of it free; the player knows an audio file's length at 128 kbit/s.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// DataSource keeps its path in a private field, which is read by reflection. The length in
		// ms is the file's bytes over 16, so a 160,000-byte file plays for 10,000 ms.
		java.lang.reflect.Field source = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
		source.setAccessible(true);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			try {
				return new ShadowMediaPlayer.MediaInfo((int) (new File((String) source.get(ds)).length() / 16), 0);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The app's singletons: a new process makes them anew. */
	static final String[] SINGLETONS = { "com.quatetix.Db.DBHelper", "com.quatetix.FileUtils.local.DownloadListInfoUtils",
			"com.quatetix.thread.BookShelfManager", "com.quatetix.thread.OpenEyesManager", "com.quatetix.thread.NewCourseManager",
			"com.quatetix.thread.RankingManager", "com.quatetix.thread.SearchCourseManager", "com.quatetix.thread.ChinaTeacherManager",
			"com.quatetix.crash.CrashHandler", "com.quatetix.manager.Famous_SortManager", "com.quatetix.manager.ProductDetailsManager",
			"com.quatetix.manager.Famous_V8Manager", "com.quatetix.manager.Famous_V8Manager2", "com.quatetix.manager.Study_ProDetailsManager",
			"com.quatetix.manager.SortDetailsManager", "com.quatetix.manager.CoursewareManager", "com.quatetix.utils.ThreadPoolManager",
			"com.quatetix.utils.WB_Face_Parse", "com.Zaltero.Mobile.PDF.NetLoaderHelper", "com.Zaltero.manager.OutLineManager",
			"com.Zaltero.manager.BookMarkManager", "com.Zaltero.manager.OpManager", "com.Zaltero.manager.FileScanManager",
			"com.Zaltero.manager.HistoryManager", "com.Zaltero.manager.HobbyManager" };

	/**
	 * The last phone's process ends, as a new phone's app runs in a new one: its services stop, its
	 * threads, woken from their sleep, run out (five seconds at most), and its singletons and the
	 * conversations it held in memory go.
	 */
	public static void endLastProcess() throws Exception {
		// Each service the last phone left running is destroyed, as if its process had ended.
		for (ServiceController<? extends Service> c : lastServices.values()) {
			try {
				c.destroy();
			} catch (IllegalArgumentException receiverGone) {
				// its receivers went with the last phone's application
			}
		}
		// Every 20 ms, for at most five seconds, app threads that are asleep are interrupted,
		// until none sleeps and none runs app code. A thread still running after that is left as
		// it is.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			List<Thread> asleep = appThreadsAsleep();
			if (asleep.isEmpty() && !appThreadsRunning()) break;
			for (Thread t : asleep) t.interrupt();
		}
		for (String name : SINGLETONS) {
			// Every listed class must exist, or forName throws and the process doesn't end
			// cleanly.
			Class<?> c = Class.forName(name);
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				// Only static, non-final fields typed as the class itself, or as DBHelper (the
				// first entry), are set to null. A singleton not listed above keeps its instance
				// from one test to the next.
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())
						&& (f.getType() == c || f.getType().getName().equals(SINGLETONS[0]))) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		com.quatetix.chat.IMessageManageImpl.clearDHChatList();
	}

	/**
	 * Whatever is at the path goes first. A real folder is deleted deepest first, since reverse
	 * order puts each path after its children. A link is not followed, so only the link itself is
	 * removed and its old target stays.
	 */
	static void link(String path, File target) throws Exception {
		Path p = Paths.get(path);
		if (Files.isDirectory(p, LinkOption.NOFOLLOW_LINKS)) {
			try (java.util.stream.Stream<Path> all = Files.walk(p)) {
				all.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		Files.deleteIfExists(p);
		Files.createDirectories(p.getParent());
		// The target folder is made before the link, so the link points at a folder that exists.
		target.mkdirs();
		Files.createSymbolicLink(p, target.toPath());
	}


	Intent launcher() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<String> launchers = new ArrayList<>();
		// The package's launchers, in the package manager's order; the loop below then picks the
		// first of them in the manifest's activity order.
		for (ResolveInfo r : app.getPackageManager().queryIntentActivities(main, 0)) launchers.add(r.activityInfo.name);
		// The first launcher in the manifest is the app's own start.
		for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			if (launchers.contains(a.name)) return new Intent(main).setClassName(app, a.name);
		}
		throw new IllegalStateException("no launcher");
	}

	String fullName(String name) {
		// Any dot makes the name count as full; WelcomeActivity becomes the app's package plus
		// .WelcomeActivity.
		return name.contains(".") ? name : app.getPackageName() + "." + name;
	}

	Intent intentWithExtras(String arg) {
		// Each word after the class is key=value. A quoted value becomes a String without its
		// quotes; up to nine digits, with an optional minus, becomes an int; true or false becomes
		// a boolean; anything else becomes a String. So n=42 gives an int, while the ten-digit
		// n=1234567890 stays a String.
		String[] a = arg.split("\\s+");
		Intent i = new Intent().setClassName(app, fullName(a[0]));
		for (int k = 1; k < a.length; k++) {
			String[] kv = a[k].split("=", 2);
			if (kv[1].matches("\".*\"|'.*'")) i.putExtra(kv[0], kv[1].substring(1, kv[1].length() - 1));
			else if (kv[1].matches("-?\\d{1,9}")) i.putExtra(kv[0], Integer.parseInt(kv[1]));
			else if (kv[1].equals("true") || kv[1].equals("false")) i.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
			else i.putExtra(kv[0], kv[1]);
		}
		return i;
	}

	Screen top() {
		// Null on an empty stack, and topActivity is then null too.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	public Activity topActivity() {
		return top() == null ? null : top().controller.get();
	}

	/**
	 * Resolves the intent to a class, then either brings back an activity already on the stack
	 * (singleTask, CLEAR_TOP or REORDER_TO_FRONT) or builds a new one on top. The activity below
	 * is paused before the new one is created, and stopped once the new one shows.
	 */
	@SuppressWarnings("unchecked")
	void startActivity(Intent intent, Screen caller, int requestCode) throws Exception {
		// a chooser: the user picks the app that answers its intent
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		ComponentName target = intent.getComponent();
		// An intent with no component is resolved against the manifest, and one the app's own
		// activities don't answer goes to outside(). A caller waiting for a result gets RESULT_OK
		// with that answer, or RESULT_CANCELED when there is none.
		if (target == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null || info.activityInfo == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
				Intent answer = outside(intent);
				out.append(answer != null ? "  (an app outside answers: " : "  (leaves the app: ").append(intent).append(intent.getData() != null ? " " + intent.getData() : "").append(")\n");
				if (caller != null && requestCode >= 0) shadowOf(caller.controller.get()).callOnActivityResult(requestCode, answer != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
				return;
			}
			target = new ComponentName(app, info.activityInfo.name);
			intent.setComponent(target);
		}
		int launchMode = app.getPackageManager().getActivityInfo(target, 0).launchMode;
		boolean singleTask = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		if (singleTask || (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0) {
			// Searched from the top down, so the newest instance of the class is the one reused;
			// finishing ones are passed over.
			for (int k = stack.size() - 1; k >= 0; k--) {
				Activity a = stack.get(k).controller.get();
				if (!a.getClass().getName().equals(target.getClassName()) || a.isFinishing()) continue;
				Screen found = stack.get(k);
				if (singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
					// For singleTask or CLEAR_TOP, everything above the found activity finishes,
					// and popFinished removes it from the stack.
					for (int j = stack.size() - 1; j > k; j--) stack.get(j).controller.get().finish();
					// a standard activity without SINGLE_TOP is finished too and made anew; only the others hear onNewIntent
					if (!singleTask && launchMode != ActivityInfo.LAUNCH_SINGLE_TOP && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
						// The found activity finishes too, and the break falls through to build a
						// fresh instance on top. popFinished clears the finished ones at the next
						// settle.
						a.finish();
						break;
					}
					popFinished();
					found.controller.pause().newIntent(intent).resume();
				} else {
					// With REORDER_TO_FRONT alone, nothing finishes: the found screen moves to the
					// top and hears the intent before restarting.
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
		// create runs on its own first. An activity that finishes in onCreate is never started or
		// shown, and the one below is not stopped; popFinished brings it back.
		s.controller.create();
		if (!s.controller.get().isFinishing()) s.controller.start().postCreate(null).resume().visible();
		if (below != null && !below.controller.get().isFinishing()) below.controller.stop();
	}

	/** What the phone's own apps answer the app: the gallery and the camera give the photo, the crop its square; else null. */
	Intent outside(Intent intent) throws Exception {
		// The gallery answers only when a photo was set by the photo command and an image type is
		// asked for. The camera writes the photo where EXTRA_OUTPUT points, through the gallery's
		// file for a content URI. With no EXTRA_OUTPUT, the camera returns the photo decoded as
		// data.
		String action = String.valueOf(intent.getAction());
		boolean image = String.valueOf(intent.getType()).startsWith("image/");
		if (photo != null && image && (action.equals(Intent.ACTION_GET_CONTENT) || action.equals(Intent.ACTION_PICK))) {
			return new Intent().setData(PhoneGallery.add(app, photo));
		}
		if (photo != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
			Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (output == null) return new Intent().putExtra("data", BitmapFactory.decodeFile(photo.getPath()));
			File to = "content".equals(output.getScheme()) ? PhoneGallery.file(output) : new File(output.getPath());
			Files.copy(photo.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return new Intent();
		}
		if (action.equals("com.android.camera.action.CROP") && intent.getData() != null) {
			Bitmap picture;
			try (InputStream in = app.getContentResolver().openInputStream(intent.getData())) {
				picture = BitmapFactory.decodeStream(in);
			}
			// The crop is scaled to outputX by outputY when the intent gives them, else kept at
			// the picture's size. The PNG is written only where EXTRA_OUTPUT points, and the
			// bitmap comes back as data only when return-data is true.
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
		// Walks the stack from the top down, so the indices still to come stay valid as entries
		// are removed.
		for (int k = stack.size() - 1; k >= 0; k--) {
			Screen s = stack.get(k);
			Activity a = s.controller.get();
			if (!a.isFinishing()) continue;
			boolean wasTop = s == top();
			stack.remove(k);
			changed = true;
			// Only a screen that was on top is paused, since one below is paused already.
			if (wasTop) s.controller.pause();
			// The result goes back only while the caller is still on the stack, so a caller
			// finished in the same pass gets none.
			if (s.caller != null && s.requestCode >= 0 && stack.contains(s.caller)) {
				ShadowActivity sa = shadowOf(a);
				shadowOf(s.caller.controller.get()).callOnActivityResult(s.requestCode, sa.getResultCode(), sa.getResultIntent());
			}
			// The new top is brought back before the finished one is stopped and destroyed, unless
			// the new top is finishing too; a later turn of the loop then handles it.
			if (wasTop && top() != null && !top().controller.get().isFinishing()) top().controller.restart().resume();
			s.controller.stop().destroy();
		}
		return changed;
	}

	boolean startRequested() throws Exception {
		// The same start also waits in the plain queue of started activities, so it is taken from
		// there too and the two queues stay in step. One start is handled per call, and settle
		// keeps calling while starts keep coming.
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
		// A start the manifest can't resolve is printed and skipped. Each other start delivers
		// onStartCommand with flags 0 and a start id equal to the number of running services, 2
		// when two run.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			String name = serviceName(i);
			if (name == null) { out.append("  (no service for ").append(i).append(")\n"); continue; }
			ServiceController<? extends Service> c = services.get(name);
			if (c == null) {
				c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
				services.put(name, c);
			}
			out.append("  (service started: ").append(name).append(")\n");
			c.withIntent(i).startCommand(0, services.size());
			changed = true;
		}
		// Services the app asked to stop, then those that stopped themselves, are destroyed and
		// forgotten.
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
		// An explicit intent names its class. An implicit one is resolved against the manifest,
		// giving null when nothing matches.
		if (i.getComponent() != null) return i.getComponent().getClassName();
		ResolveInfo info = app.getPackageManager().resolveService(i, 0);
		return info == null ? null : info.serviceInfo.name;
	}

	/** Runs the main looper and waits for the app's own threads until nothing moves. */
	void settle() throws Exception {
		// Runs at most 200 rounds. Each round idles the main looper, waits up to 20 s on the app's
		// threads, idles again and lets the requests collected meanwhile take effect. The phone
		// counts as settled when a round changed nothing, no thread was busy and the looper stays
		// idle for 50 ms more; after 200 rounds it returns regardless.
		for (int round = 0; round < 200; round++) {
			ShadowLooper.idleMainLooper();
			boolean busy = waitBackground(20000);
			ShadowLooper.idleMainLooper();
			// A single | makes all five checks run in every round, even after one of them reports
			// a change.
			boolean changed = startRequested() | servicesRequested() | popFinished() | surfaces() | pages();
			if (!changed && !busy && shadowOf(Looper.getMainLooper()).isIdle() && !appThreadsRunning()) {
				// A pool thread just handed work (an AsyncTask) shows no app code yet: give it a moment to start.
				Thread.sleep(50);
				if (shadowOf(Looper.getMainLooper()).isIdle() && !appThreadsRunning()) return;
			}
		}
	}

	/** Waits up to ms for threads running the app's code to finish or sleep; true if some still run. */
	boolean waitBackground(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Quiet twice in a row: a pooled thread handed a task a moment ago may not have picked it up yet.
		for (int quiet = 0; System.currentTimeMillis() < end; ) {
			// Checked every 20 ms, so two quiet checks in a row mean about 20 ms without app code
			// running. The main looper is idled between checks so that a thread waiting on it can
			// go on.
			quiet = appThreadsRunning() ? 0 : quiet + 1;
			if (quiet == 2) return false;
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return appThreadsRunning();
	}

	/** True while a thread runs the app's code: working, or waiting for anything but a sleep or its looper's queue. */
	static boolean appThreadsRunning() {
		// Frames come innermost first. A thread counts as running app code when its first frame
		// from the app's packages has no sleep or nativePollOnce frame above it. A RUNNABLE thread
		// with no frames yet, named as a plain or pool thread, counts as just started.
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

	/**
	 * Advances the clock by ms, as time passes on a phone. Thread.sleep keeps real time: a wait
	 * shorter than a minute lets it pass in steps of 100 ms; in a minute or more the app's threads
	 * asleep through it wake, as their sleep (a minute at most) is over, and the clock goes from one
	 * of the main thread's scheduled tasks to the next.
	 */
	void waitFor(long ms) throws Exception {
		// wait 500 takes five steps of 100 ms, each slept for real and idled on the looper's
		// clock. wait 120000 instead jumps from one of the main looper's scheduled tasks to the
		// next, or to the end, with no real sleep.
		boolean minute = ms >= 60000;
		List<Thread> asleep = minute ? appThreadsAsleep() : new ArrayList<>();
		for (long end = SystemClock.uptimeMillis() + ms, now; (now = SystemClock.uptimeMillis()) < end; ) {
			long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
			// When the next task is already due or lies past the end, the step runs to the end.
			long step = minute ? Math.min(end, next > now ? next : end) - now : Math.min(100, end - now);
			if (!minute) Thread.sleep(step);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			waitBackground(2000);
			settle();
		}
		// Only threads asleep both before and after the wait are woken, since they slept through
		// all of it.
		asleep.retainAll(appThreadsAsleep());
		for (Thread t : asleep) {
			t.interrupt();
			while (t.isInterrupted() && t.isAlive()) Thread.sleep(5); // until it is awake
		}
		settle();
	}

	/** The threads asleep in Thread.sleep called by the app's code. */
	static List<Thread> appThreadsAsleep() {
		List<Thread> out = new ArrayList<>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] f = e.getValue();
			// The innermost frame must be sleep and the one below it app code, so a sleep inside a
			// library the app called is not counted.
			if (f.length > 1 && f[0].getMethodName().equals("sleep") && f[1].getClassName().matches("com\\.(quatetix|Zaltero|braletec|talvatro)\\..*")) out.add(e.getKey());
		}
		return out;
	}

	/** A surface gets created and sized once its view is laid out, and destroyed once it is no longer seen, as the window manager does. */
	boolean surfaces() {
		boolean changed = false;
		List<SurfaceView> seen = new ArrayList<>();
		for (View v : views(windows())) {
			// Only surface views that are laid out (wider than zero) in a window shown now count.
			// Ones seen at the last settle but gone now are hidden, and show and hide each tell
			// whether anything changed.
			if (v instanceof SurfaceView && v.getWidth() > 0) {
				seen.add((SurfaceView) v);
				changed |= PhoneSurface.show((SurfaceView) v);
			}
		}
		for (SurfaceView v : surfaces) if (!seen.contains(v)) changed |= PhoneSurface.hide(v);
		surfaces.clear();
		surfaces.addAll(seen);
		return changed;
	}

	/** A page the app asked a web view for has loaded (the app's clients hear so), or failed to. */
	boolean pages() {
		boolean changed = false;
		for (View v : views(windows())) {
			if (!(v instanceof WebView)) continue;
			WebView web = (WebView) v;
			String url = shadowOf(web).getLastLoadedUrl();
			// put returns the address stored before, so each web view reports a new address once
			// and the same address again is passed over.
			if (url == null || url.equals(pagesLoaded.put(web, url))) continue;
			changed = true;
			// PhonePage decides whether the address answers. If it does, the clients hear 100%
			// progress and then that the page finished; if not, a host-lookup error.
			if (PhonePage.answers(url)) {
				if (shadowOf(web).getWebChromeClient() != null) shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
				if (shadowOf(web).getWebViewClient() != null) shadowOf(web).getWebViewClient().onPageFinished(web, url);
			} else if (shadowOf(web).getWebViewClient() != null) {
				shadowOf(web).getWebViewClient().onReceivedError(web, android.webkit.WebViewClient.ERROR_HOST_LOOKUP, "no answer", url);
			}
		}
		return changed;
	}

	// ---- the user's part ----

	/**
	 * The dialog on top: the last shown that still shows (one shown after it may have closed), else
	 * the last shown; a dialog of an activity that another covers is behind that one, as its window is.
	 */
	Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int k = shown.size() - 1; k >= 0; k--) if (shown.get(k).isShowing() && ofTop(shown.get(k))) return shown.get(k);
		Dialog latest = ShadowDialog.getLatestDialog();
		return latest != null && ofTop(latest) ? latest : null;
	}

	/** Whether a dialog shows: not one of an activity on the stack that another covers. */
	boolean ofTop(Dialog d) {
		Context c = d.getContext();
		while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
		// Every screen but the top is checked. A dialog whose context unwraps to none of them, the
		// application's included, counts as on top.
		for (int k = 0; k < stack.size() - 1; k++) if (stack.get(k).controller.get() == c) return false;
		return true;
	}

	List<View> windows() {
		List<View> roots = new ArrayList<>();
		Activity a = topActivity();
		// The order is the activity, then the dialog, then the latest popup. find searches them in
		// reverse so the topmost wins, and screen labels every window after the first.
		if (a != null) roots.add(a.getWindow().getDecorView());
		Dialog d = dialog();
		if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		if (p != null && p.isShowing() && p.getContentView() != null) roots.add(p.getContentView().getRootView());
		return roots;
	}

	public static List<View> views(List<View> roots) {
		List<View> all = new ArrayList<>();
		for (View r : roots) collect(r, all);
		return all;
	}

	static void collect(View v, List<View> all) {
		// GONE and INVISIBLE both end the walk, so nothing inside a hidden group is found or
		// printed.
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
		// A number is taken as a raw id; an unknown name gives 0, which matches no view by id.
		int id = what.matches("\\d+") ? Integer.parseInt(what) : app.getResources().getIdentifier(what, "id", app.getPackageName());
		// In each window, topmost first, it tries an id match, then a text equal to the argument,
		// then a text containing it. So tap books picks an entry named books over one whose name
		// only holds it.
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

	/** The edit field of the dialog on top, for one that has no id. */
	View dialogField() {
		Dialog d = dialog();
		// windowOf gives null when no dialog shows, and List.of then throws a
		// NullPointerException.
		for (View v : views(List.of(windowOf(d)))) if (v instanceof EditText) return v;
		throw new IllegalStateException("no edit field in a dialog");
	}

	void click(View v, boolean longClick) throws Exception {
		// Climbs from the view toward the root, checking at each step in this order. A click goes
		// to the first clickable view. A view whose parent is an AdapterView becomes that list's
		// item click or long press at its position. A long click goes to the first long-clickable
		// view. With none found, the view itself is clicked.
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
			// AbsListView's long press is private, so it is called by reflection. The list's
			// OnItemLongClickListener then runs as on a real long press, or its context menu when
			// no listener takes it.
			Method m = AbsListView.class.getDeclaredMethod("performLongPress", View.class, int.class, long.class);
			m.setAccessible(true);
			m.invoke(list, child, pos, list.getItemIdAtPosition(pos));
		} else {
			child.performLongClick();
		}
	}

	/** A quick finger stroke across the view: left, right, up or down. */
	void swipe(View v, String way) {
		// On a view shown from 0 to 1000 down, up runs from 800 to 200 in six points 120 apart,
		// and down from 200 to 800, each along the middle line of the other axis.
		boolean across = way.equals("left") || way.equals("right"), back = way.equals("right") || way.equals("down");
		// the user first scrolls the view into sight, and the finger moves over the part of it on the screen
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		android.graphics.Rect shown = new android.graphics.Rect();
		v.getLocalVisibleRect(shown);
		float start = across ? shown.left : shown.top, size = across ? shown.width() : shown.height();
		// With points 10 ms apart, the five moves pass 600 pixels in 50 ms, a quick stroke.
		float from = start + size * (back ? 0.2f : 0.8f), to = start + size * (back ? 0.8f : 0.2f);
		float[][] path = new float[6][];
		for (int k = 0; k <= 5; k++) {
			float at = from + (to - from) * k / 5;
			path[k] = across ? new float[] {at, shown.exactCenterY()} : new float[] {shown.exactCenterX(), at};
		}
		stroke(v, path, 10);
	}

	/** A finger comes down on the view at (x,y) of it and lifts 50 ms later; twice in a row is a double tap. */
	void tap(View v, float x, float y) {
		// The 100 ms before each touch puts two taps in a row 150 ms apart, down to down, on the
		// looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		stroke(v, new float[][] {{x, y}, {x, y}}, 50);
	}

	/**
	 * Down at the first point, moves, up at the last, ms apart as time passes. It lands on the window,
	 * as a finger does: the window hands it to the views, and what none takes to the activity.
	 */
	void stroke(View v, float[][] path, long ms) {
		int[] at = new int[2];
		// Path points are in the view's own coordinates; adding the view's place in the window
		// turns them into window coordinates for the root.
		v.getLocationInWindow(at);
		View window = v.getRootView();
		long down = SystemClock.uptimeMillis();
		for (int k = 0; k < path.length; k++) {
			// Each event after the first comes ms later on the main looper's clock, which also
			// runs what the app posted in between. All events share the first one's down time.
			if (k > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			int action = k == 0 ? MotionEvent.ACTION_DOWN : k == path.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + path[k][0], at[1] + path[k][1], 0));
		}
	}

	void item(String arg) throws Exception {
		String[] a = arg.split("\\s+");
		// n is the adapter position. The row view is found relative to the first visible row and
		// is null for a row scrolled off.
		int n = Integer.parseInt(a[0]);
		AdapterView<?> list = null;
		if (a.length > 1) list = (AdapterView<?>) find(a[1]);
		else for (View v : views(windows())) if (v instanceof AdapterView) list = (AdapterView<?>) v;
		if (list == null) throw new IllegalStateException("no list on the screen");
		View child = list.getChildAt(n - list.getFirstVisiblePosition());
		if (list instanceof Spinner) ((Spinner) list).setSelection(n, false); // as Android selects: listener told with the item view (Robolectric's one-argument form tells it none)
		else list.performItemClick(child, n, list.getItemIdAtPosition(n));
	}

	void menu(String what) {
		Activity a = topActivity();
		// The options menu is built afresh for each command through the activity's own create and
		// prepare calls. An item hidden in prepare is therefore not visible and can't be chosen.
		MenuBuilder menu = new MenuBuilder(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		MenuItem item = menuItem(menu, what);
		if (item == null) throw new IllegalStateException("no menu item " + what);
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
	}

	MenuItem menuItem(Menu menu, String what) {
		// Matches by id name or exact title; only the menu's top-level visible items are searched.
		int id = app.getResources().getIdentifier(what, "id", app.getPackageName());
		for (int i = 0; i < menu.size(); i++) {
			MenuItem m = menu.getItem(i);
			if (m.isVisible() && ((id != 0 && m.getItemId() == id) || what.equals(String.valueOf(m.getTitle())))) return m;
		}
		return null;
	}

	/** An entry of a list dialog (context menus show as one) or of a spinner. */
	void choose(String title) throws Exception {
		Dialog d = dialog();
		// A showing AlertDialog with a list, as a context menu shows, is searched by its adapter
		// items' text. Otherwise the first spinner with an item of that text is set, without
		// animation.
		if (d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getListView() != null) {
			AbsListView list = ((AlertDialog) d).getListView();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
					// The row view may be null when the entry is scrolled off.
					list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
					return;
				}
			}
		}
		for (View v : views(windows())) {
			if (!(v instanceof Spinner)) continue;
			Spinner s = (Spinner) v;
			for (int i = 0; i < s.getCount(); i++) {
				if (title.equals(String.valueOf(s.getItemAtPosition(i)))) { s.setSelection(i, false); return; }
			}
		}
		throw new IllegalStateException("nothing to choose called " + title);
	}

	void dialogButton(String text) throws Exception {
		Dialog d = dialog();
		if (d == null || !d.isShowing()) throw new IllegalStateException("no dialog");
		if (d instanceof AlertDialog) {
			// Checks positive, negative, then neutral, by exact visible text. A dialog with its
			// own layout, or with no such button, falls back to find, which searches the top
			// window first.
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				TextView b = ((AlertDialog) d).getButton(which);
				if (b != null && b.getVisibility() == View.VISIBLE && text.equals(b.getText().toString())) { b.performClick(); return; }
			}
		}
		click(find(text), false);
	}

	void back() {
		Dialog d = dialog();
		// A showing dialog takes the press itself, and the activity never hears it.
		if (d != null && d.isShowing()) { d.onBackPressed(); return; }
		// Through the window, as the key reaches it: its dispatcher state tracks the press, so the release goes back.
		Activity a = topActivity();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The page calls a method of the web view's JavaScript bridge, as Android lets it: only methods
	 * marked @JavascriptInterface, on the bridge's own thread while the app's main thread runs on.
	 * Its answer is printed.
	 */
	void js(String arg) throws Exception {
		String[] a = arg.split("\\s+", 2);
		WebView web = webView();
		Object bridge = shadowOf(web).getJavascriptInterface("quatetix");
		// Only public methods of the object registered as quatetix are looked at. With no bridge,
		// or no annotated method of that name, the exception below is thrown.
		for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
			if (!m.getName().equals(a[0]) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
			m.setAccessible(true);
			// The words after the name are split into as many parts as the method has parameters,
			// the last part keeping the rest, and passed as Strings.
			Object[] args = m.getParameterCount() == 0 ? new Object[0] : a[1].split("\\s+", m.getParameterCount());
			Object[] answer = new Object[1];
			Thread t = new Thread(() -> {
				try {
					Looper.prepare(); // Android's bridge thread is a looper thread
					answer[0] = m.invoke(bridge, args);
				} catch (Exception e) {
					// An exception thrown inside the method arrives wrapped, so its cause is
					// printed as the answer.
					answer[0] = e.getCause();
				}
			}, "JavaBridge");
			t.start();
			// The main looper is idled every 10 ms while the bridge thread runs, so work the
			// thread posts to the main thread and waits on can finish.
			while (t.isAlive()) {
				ShadowLooper.idleMainLooper();
				t.join(10);
			}
			out.append("  = ").append(answer[0]).append('\n');
			return;
		}
		throw new IllegalStateException("no web view bridge method " + a[0]);
	}

	/** The user taps a link on the page (by its text, or its address): the app's WebViewClient gets the address, or the bridge its call. */
	void link(String text) throws Exception {
		WebView web = webView();
		// A text with a scheme is the address itself; otherwise PhonePage looks the link up by its
		// text on the page last loaded.
		String href = text.matches("[a-z]+:.*") ? text : PhonePage.href(shadowOf(web).getLastLoadedUrl(), text);
		if (href == null) throw new IllegalStateException("no link on the page called " + text);
		String call = PhonePage.bridgeCall(href);
		// Addresses PhonePage reads as bridge calls go through js; the others reach the app's
		// WebViewClient as shouldOverrideUrlLoading.
		if (call != null) js(call);
		else shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href);
	}

	WebView webView() {
		for (View v : views(windows())) if (v instanceof WebView) return (WebView) v;
		throw new IllegalStateException("no web page on the screen");
	}

	// ---- what the screen shows ----

	void screen() {
		Activity a = topActivity();
		// The activity line always prints, as - when the stack is empty. Of the toasts shown since
		// the last print, only the newest prints.
		out.append("  activity: ").append(a == null ? "-" : a.getClass().getName()).append('\n');
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		List<View> roots = windows();
		for (int k = 0; k < roots.size(); k++) {
			// Windows after the first are labelled dialog or popup, by comparing each with the
			// window of the dialog on top.
			if (k > 0) out.append(roots.get(k) == windowOf(dialog()) ? "  dialog:\n" : "  popup:\n");
			texts(roots.get(k));
		}
	}

	View windowOf(Dialog d) {
		return d == null ? null : d.getWindow().getDecorView();
	}

	/** The visible texts of one window, top-down; edit fields in brackets. */
	void texts(View root) {
		List<View> shown = new ArrayList<>();
		for (View v : views(List.of(root))) {
			// Keeps non-empty texts, surfaces, progress bars with a known progress, and clickable
			// list-row images that have a name, all shown on screen.
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) shown.add(v);
			else if (v instanceof SurfaceView && v.isShown()) shown.add(v);
			else if (v instanceof ProgressBar && v.isShown() && !((ProgressBar) v).isIndeterminate()) shown.add(v);
			else if (v instanceof ImageView && v.isShown() && v.hasOnClickListeners() && imageName((ImageView) v) != null) shown.add(v);
		}
		// Sorted by place on the screen, top first and then left, so rows read in on-screen order
		// whatever their order in the view tree.
		shown.sort((x, y) -> {
			int[] p = new int[2], q = new int[2];
			x.getLocationOnScreen(p);
			y.getLocationOnScreen(q);
			return p[1] != q[1] ? Integer.compare(p[1], q[1]) : Integer.compare(p[0], q[0]);
		});
		for (View v : shown) {
			if (v instanceof SurfaceView) { out.append("  [surface ").append(PhoneSurface.describe((SurfaceView) v)).append("]\n"); continue; }
			// The percent is an integer: progress 30 of a max 200 prints 15%.
			if (v instanceof ProgressBar) { out.append("  [progress ").append(((ProgressBar) v).getProgress() * 100 / ((ProgressBar) v).getMax()).append("%]\n"); continue; }
			if (v instanceof ImageView) { out.append("  [").append(imageName((ImageView) v)).append("]\n"); continue; }
			String text = ((TextView) v).getText().toString().replace('\n', ' ');
			// Line breaks become spaces so each view prints on one line; edit fields print in
			// brackets.
			out.append(v instanceof EditText ? "  [" + text + "]" : "  " + text).append('\n');
		}
		// Web pages print after the window's texts, as PhonePage describes them.
		for (View v : views(List.of(root))) {
			if (v instanceof WebView && v.isShown()) out.append(PhonePage.describe(shadowOf((WebView) v)));
		}
	}

	/** The picture of a list row's image button (its drawable's name), or null elsewhere. */
	String imageName(ImageView v) {
		boolean inList = false;
		// Set when any view from this one upward has an AdapterView as its parent.
		for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) inList |= p.getParent() instanceof AdapterView;
		int id = v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
		// Only images in a list that are drawn from a resource get a name. List-row buttons
		// therefore print by their drawable's name, and other images stay out.
		return inList && id > 0 ? app.getResources().getResourceEntryName(id) : null;
	}

	void shot(File file) throws Exception {
		// Draws the activity's window first, then the surfaces' pictures, which a view draw leaves
		// out, then any showing dialog centred over it. The result is saved as a PNG at full
		// quality.
		View root = topActivity().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		PhoneSurface.drawAll(root, canvas);
		Dialog d = dialog();
		if (d != null && d.isShowing()) {
			View dv = d.getWindow().getDecorView();
			canvas.save();
			canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
			canvas.restore();
		}
		// A bare file name has no parent, so folders are made only when the path names some.
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		try (FileOutputStream fo = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
		}
		out.append("  saved ").append(file).append('\n');
	}
}
