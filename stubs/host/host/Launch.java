/*
 * The host's part of a start: under Robolectric it launches the activity named by the system
 * property "activity" as Android would, lets its main looper run for a few seconds, and prints
 * the texts that show on screen, the activity's and any dialog's, before and after.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Launch {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(instrumentedPackages = "org.cocos2dx.lua")
	public static class Run {
		@Test
		public void start() throws Exception {
			Activity activity = Robolectric.buildActivity(
					Class.forName(System.getProperty("activity")).asSubclass(Activity.class)).setup().get();
			print(activity);
			for (int i = 0; i < 30; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			print(activity);
		}

		private static void print(Activity activity) {
			System.out.println("== " + activity.getClass().getName());
			printTexts(activity.getWindow().getDecorView());
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					System.out.println("== dialog " + dialog.getClass().getName());
					printTexts(dialog.getWindow().getDecorView());
				}
			}
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
			}
		}

		private static void printTexts(View view) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					printTexts(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
