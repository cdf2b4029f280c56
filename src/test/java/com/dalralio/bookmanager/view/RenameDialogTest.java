package com.dalralio.bookmanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalralio.special.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rename dialog the shelf and the category list use: an empty name cannot be confirmed. */
@RunWith(RobolectricTestRunner.class)
// the manifest's PdfReaderApplication is built by the reader issue
public class RenameDialogTest {

	@Test
	public void emptyNameKeepsOkDisabledAndANameIsConfirmed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ArrayList<String> confirmed = new ArrayList<String>();
		InputTextDialog dialog = new InputTextDialog(activity, new TextInputCallback() {
			@Override
			public void onInputConfirmed(String inputText) {
				confirmed.add(inputText);
			}
		}, activity.getString(R.string.rename_title));
		dialog.setDefaultText("novels");
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();

		EditText input = (EditText) dialog.findViewById(R.id.addcategorytext);
		View ok = dialog.findViewById(R.id.btn_positive);
		assertEquals("novels", input.getText().toString());
		assertFalse(ok.isEnabled());

		input.setText("");
		assertFalse(ok.isEnabled());
		input.setText("poems");
		assertTrue(ok.isEnabled());
		ok.performClick();
		assertEquals(1, confirmed.size());
		assertEquals("poems", confirmed.get(0));
		assertFalse(dialog.isShowing());
	}
}
