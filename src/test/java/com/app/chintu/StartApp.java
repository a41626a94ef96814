package com.app.chintu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start here (README: mvn -B test -Dtest=StartApp): MainActivity under Robolectric
 * against the portal stand-in, printing the texts that its screen shows.
 */
public class StartApp extends AppTest {

	@Test
	public void run() {
		start();
		waitFor("the home page", () -> ((ViewGroup) activity.findViewById(R.id.khabre_holder_linearlayout)).getChildCount() > 0);
		print(activity.getWindow().getDecorView(), "");
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + (view.getId() == View.NO_ID ? "" : "  "));
	}
}
