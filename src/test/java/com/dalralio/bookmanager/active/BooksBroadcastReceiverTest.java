package com.dalralio.bookmanager.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import com.dalralio.bookmanager.BooksDBProviderTest;
import com.dalralio.bookmanager.shelf.BookItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BooksBroadcastReceiverTest {
	// MountManager takes every writable folder under /storage for a mount (SDK >= 17): the test makes its own there
	private final boolean madeStorage = !new File("/storage").exists();
	private final File mount = new File("/storage/shelftest-" + System.nanoTime());
	private final File card = new File("/storage/cardtest-" + System.nanoTime());   // no prefix of the mount
	private final List<ActiveEvent> events = new ArrayList<ActiveEvent>();
	private BookDownloadManager manager;

	@Before
	public void mount() {
		assertTrue(mount.mkdirs());
	}

	private void start() {
		manager = BookDownloadManager.init(Robolectric.buildActivity(Activity.class).get(),
				new Handler(Looper.getMainLooper()), null);
		manager.addListener(new ActiveListener() {
			public void onStateChanged(ActiveEvent event) {
				events.add(event);
			}

			public void onEventChanged(TaskQueue queue) {
			}
		});
	}

	@After
	public void unmount() throws Exception {
		BookDownloadManager.reset();
		delete(mount);
		delete(card);
		if (madeStorage) {
			new File("/storage").delete();
		}
	}

	private static void delete(File dir) throws Exception {
		if (dir.exists()) {
			Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
	}

	private void broadcast(String action, File path) throws Exception {
		// Robolectric registers manifest receivers without their <data> schemes, so a file: intent sent with
		// sendBroadcast reaches nobody: resolve the receiver through the manifest and hand it the intent
		Intent intent = new Intent(action, Uri.fromFile(path));
		List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance())
				.onReceive(RuntimeEnvironment.getApplication(), intent);
		// StoreDiskChangeTask waits 5 s before it reads the mounts again
		ActiveEvent expected = Intent.ACTION_MEDIA_MOUNTED.equals(action) ? ActiveEvent.FolderMounted : ActiveEvent.FolderRemove;
		for (int i = 0; i < 100 && !events.contains(expected); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aMountedCardJoinsTheShelfStorages() throws Exception {
		start();
		assertTrue(new File(mount, "Books").isDirectory());
		assertTrue(card.mkdirs());
		broadcast(Intent.ACTION_MEDIA_MOUNTED, card);
		assertTrue(events.contains(ActiveEvent.FolderMounted));
		assertTrue(manager.getStoreDiskPaths(new ActiveStateHolder()).contains(card.getPath()));
	}

	@Test
	public void aRemovedCardLeavesTheShelfStorages() throws Exception {
		assertTrue(card.mkdirs());
		start();
		assertTrue(manager.getStoreDiskPaths(new ActiveStateHolder()).contains(card.getPath()));
		delete(card);
		broadcast(Intent.ACTION_MEDIA_REMOVED, card);
		assertTrue(events.contains(ActiveEvent.FolderRemove));
		assertFalse(manager.getStoreDiskPaths(new ActiveStateHolder()).contains(card.getPath()));
	}

	private List<String> shelf() {
		List<String> paths = new ArrayList<String>();
		for (Object item : manager.listItems(new ActiveStateHolder())) {
			paths.add(((BookItem) item).getFilePath());
		}
		return paths;
	}

	@Test
	public void theShelfListsEveryMountedBookOnceAfterAnUnmountAndAMount() throws Exception {
		assertTrue(card.mkdirs());
		File birch = new File(mount, "Birch.pdf"), willow = new File(card, "Willow.pdf");
		Files.write(birch.toPath(), "%PDF-1.4".getBytes());
		Files.write(willow.toPath(), "%PDF-1.4".getBytes());
		BooksDBProviderTest.shelve(birch);
		BooksDBProviderTest.shelve(willow);
		start();
		manager.scanStore(false);
		assertEquals(2, shelf().size());

		delete(card);
		broadcast(Intent.ACTION_MEDIA_REMOVED, card);
		assertEquals(List.of(birch.getPath()), shelf());

		assertTrue(card.mkdirs());
		Files.write(willow.toPath(), "%PDF-1.4".getBytes());
		events.clear();
		broadcast(Intent.ACTION_MEDIA_MOUNTED, card);
		for (int i = 0; i < 50 && !events.contains(ActiveEvent.MountScanOver); i++) {
			Thread.sleep(100);
		}
		assertEquals(2, shelf().size());
		assertEquals(new HashSet<String>(List.of(birch.getPath(), willow.getPath())), new HashSet<String>(shelf()));
	}
}
