package com.zenmetix.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenmetix.android.activities.MainActivity;
import com.zenmetix.android.models.ConfigureData;
import com.zenmetix.android.utils.LinkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

/**
 * The host's part of starting the app (README: mvn test -Dtest=AppStart [-Dlink=...]): starts the
 * replacement server and the launcher activity, waits for the home screen and its images to load,
 * prints what it shows and, given a link, opens it from the home screen and prints the screen that opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ReplacementServer.start();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		for (long end = System.currentTimeMillis() + 20000; drawer.getCount() == 0 && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("Drawer entries:");
		for (int i = 0; i < drawer.getCount(); i++) {
			ConfigureData.Entry entry = (ConfigureData.Entry) drawer.getItemAtPosition(i);
			System.out.println("  " + entry.getTitle() + " -> " + entry.getLink());
		}
		ViewPager carousel = (ViewPager) activity.findViewById(R.id.carousel);
		ViewGroup tiles = (ViewGroup) activity.findViewById(R.id.contents_container);
		List<ImageView> tileImages = new ArrayList<ImageView>();
		for (int row = 0; row < tiles.getChildCount(); row++) {
			ViewGroup rowView = (ViewGroup) tiles.getChildAt(row);
			for (int col = 0; col < rowView.getChildCount(); col++) {
				ImageView image = (ImageView) rowView.getChildAt(col).findViewById(R.id.content_image);
				if (image.getVisibility() == View.VISIBLE) {
					tileImages.add(image);
				}
			}
		}
		// Picasso hands the loaded images over after a batch delay on Robolectric's clock.
		int carouselShown = 0;
		int tilesShown = 0;
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& (carouselShown < carousel.getChildCount() || tilesShown < tileImages.size()); ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
			carouselShown = 0;
			for (int i = 0; i < carousel.getChildCount(); i++) {
				carouselShown += shown((ImageView) carousel.getChildAt(i));
			}
			tilesShown = 0;
			for (ImageView image : tileImages) {
				tilesShown += shown(image);
			}
		}
		System.out.println("Carousel pages: " + carousel.getAdapter().getCount() + " (" + carouselShown + " of the "
				+ carousel.getChildCount() + " laid out show an image)");
		System.out.println("Tile rows: " + tiles.getChildCount() + " (" + tilesShown + " of the " + tileImages.size()
				+ " tiles show an image)");

		String link = System.getProperty("link");
		if (link != null) {
			LinkUtils.openLink(activity, link, null);
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			System.out.println("Opened " + link + ": " + (next == null ? "nothing"
					: next.getComponent() != null ? next.getComponent().getClassName() + " " + next.getExtras()
					: next.getAction() + " " + next.getExtras()));
		}
		controller.pause().stop().destroy();
	}

	/** 1 when the view holds an image of the replacement server (16 pixels wide), else 0. */
	private static int shown(ImageView image) {
		return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 16 ? 1 : 0;
	}
}
