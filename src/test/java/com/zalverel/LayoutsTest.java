package com.zalverel;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dorrenix.android.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Every layout that the code names inflates, with the app's theme and its custom views. */
public class LayoutsTest extends AppTestBase {

	/** Layouts of R.java that no code names, so none ships. */
	private static final List<String> UNUSED = Arrays.asList("fragment_grid_posts", "item_comments", "item_grid_image");

	@Test
	public void everyLayoutInflates() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.setTheme(R.style.Theme_Zalverel);
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Field field : R.layout.class.getFields()) {
			if (UNUSED.contains(field.getName())) continue;
			assertNotNull(field.getName(), inflater.inflate(field.getInt(null), new FrameLayout(activity), false));
		}
	}
}
