package Obdarix.AlienRescue.Ep1;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import Obdarix.AlienRescue.Ep1.Activities.CMainMenuActivity;
import Obdarix.AlienRescue.Ep1.Activities.CObdarixLogoActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the app from its launcher screen as a phone would, lets the logo
 * and the splash pass on their own timers and stops on the main menu, printing each screen it
 * reached and writing a screenshot of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CStartApp
{
	@Test
	public void start() throws Exception
	{
		runToMainMenu(true);
	}

	/** Launcher → logo → splash → main menu; returns the main menu's controller. */
	public static ActivityController<CMainMenuActivity> runToMainMenu(boolean bScreenshots) throws Exception
	{
		CHost.setUp();
		ActivityController<? extends Activity> logo = Robolectric.buildActivity(CObdarixLogoActivity.class).setup();
		reached(logo.get(), "1_logo", bScreenshots);
		ActivityController<? extends Activity> splash = open(logo, 5000);
		reached(splash.get(), "2_splash", bScreenshots);
		@SuppressWarnings("unchecked")
		ActivityController<CMainMenuActivity> menu = (ActivityController<CMainMenuActivity>) open(splash, 5000);
		reached(menu.get(), "3_mainmenu", bScreenshots);
		return menu;
	}

	/**
	 * Waits (real time, the main looper idling) for the activity to start another one, then builds
	 * that one from the recorded Intent and pauses and stops the first, as the system does.
	 */
	public static ActivityController<? extends Activity> open(ActivityController<? extends Activity> from, long lMaxMs)
			throws Exception
	{
		long lEnd = System.currentTimeMillis() + lMaxMs;
		Intent intent = null;
		while (intent == null && System.currentTimeMillis() < lEnd)
		{
			CHost.idle(16);
			intent = shadowOf(from.get()).getNextStartedActivity();
		}
		assertNotNull(from.get().getClass().getSimpleName() + " opened no screen", intent);
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
		from.pause().stop();
		CHost.idle(16);
		return next;
	}

	private static void reached(Activity activity, String sName, boolean bScreenshot) throws Exception
	{
		System.out.println("Reached " + activity.getClass().getSimpleName());
		if (!bScreenshot)
			return;
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity)
		{
			View dialogDecor = dialog.getWindow().getDecorView();
			canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
			dialogDecor.draw(canvas);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, sName + ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot " + file.getPath());
	}
}
