package com.dalralio.special;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command: starts the replacement servers, launches the manifest's LAUNCHER activity
 * (MainActivity) as a new user sees it, prints the visible view tree, clicks the views named by id
 * (-Dclicks=id,id), opens a PDF through the app's reader intent (-Dpdf=/path/book.pdf) and writes
 * target/app-screen.png (target/app-reader.png for the reader).
 * Not matched by surefire's *Test pattern; run with: mvn -B -q test -Prun [-Dclicks=..] [-Dpdf=..]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

  @Test
  public void launch() throws Exception {
    StubServer.start();
    // the device the app is made for: a SmartQ tablet (its serial is the renderer's device serial, as on the
    // device) with its card mounted at /storage/sdcard0, the mount MountManager lists
    ShadowBuild.setBrand("SmartQ");
    ShadowBuild.setModel("SmartQ T15");
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowEnvironment.setExternalStorageDirectory(Paths.get("/storage/sdcard0"));
    try {
      String pkg = RuntimeEnvironment.getApplication().getPackageName();
      Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
      if (intent == null) throw new AssertionError("no LAUNCHER activity in manifest for " + pkg);
      Activity activity = launch(intent);
      System.out.println("=== launched " + intent.getComponent().flattenToShortString());
      dump(activity);
      for (String idName : System.getProperty("clicks", "").split(",")) {
        if (idName.isBlank()) continue;
        int id = activity.getResources().getIdentifier(idName.trim(), "id", pkg);
        View v = id == 0 ? null : activity.findViewById(id);
        System.out.println("=== click @id/" + idName.trim() + (v == null ? " (not found or not shown)" : ""));
        if (v != null) v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dump(activity);
      }
      screenshot(activity, "target/app-screen.png");
      String pdf = System.getProperty("pdf", "");
      if (!pdf.isBlank()) {
        openPdf(new File(pdf).getAbsolutePath());
      }
    } finally {
      StubServer.stop();
    }
  }

  /** The reader intent as BookUtils.openReader builds it: action com.dalralio.PdfReader, abspath and the row's _id. */
  private static void openPdf(String path) throws Exception {
    ContentValues values = new ContentValues();
    values.put("_abspath", path);
    values.put("_lenth", new File(path).length());
    Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(BooksDBProvider.currentTableUri, values);
    Intent intent = new Intent("com.dalralio.PdfReader");
    intent.putExtra("abspath", path);
    intent.putExtra("_id", String.valueOf(row));
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
    if (info == null) throw new AssertionError("no activity answers com.dalralio.PdfReader");
    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    Activity reader = launch(intent);
    System.out.println("=== opened " + path + " in " + info.activityInfo.name);
    dump(reader);
    screenshot(reader, "target/app-reader.png");
  }

  @SuppressWarnings("unchecked")
  private static Activity launch(Intent intent) throws Exception {
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  private static void screenshot(Activity activity, String name) throws Exception {
    View decor = activity.getWindow().getDecorView();
    Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bmp));
    File out = new File(name);
    try (FileOutputStream fos = new FileOutputStream(out)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
    }
    System.out.println("=== screenshot: " + out.getAbsolutePath());
  }

  private static void dump(Activity a) {
    dump(a.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
  }

  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    String id = "";
    if (v.getId() != View.NO_ID) {
      try { id = " @id/" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
    }
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + id + text
        + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]"
        + (v.isClickable() ? " clickable" : ""));
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
