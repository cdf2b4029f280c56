package com.dalralio.bookmanager.netdisk;

import static com.dalralio.bookmanager.netdisk.NetDiskTest.await;
import static com.dalralio.bookmanager.netdisk.NetDiskTest.putOnDisk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.ActiveListener;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.active.TaskQueue;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.shelf.ItemStatus;
import com.dalralio.kuaipan.oauth.OAuthManager;
import com.dalralio.special.R;
import com.dalralio.stubserver.StubServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The rules under list, upload and delete as the shelf's netdisk category runs them: NetDiskManager and
 * NetDiskOperateService (sign-in, account switch, list, download and upload from MainActivity are in NetDiskTest). */
@RunWith(RobolectricTestRunner.class)
// the replacement server's https runs in this JVM: keep the JDK's TLS provider
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NetDiskTransferTest {
	private final List<ActiveEvent> events = new CopyOnWriteArrayList<>();
	private Application app;
	private Activity activity;
	private NetDiskManager manager;
	private File books;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
		startApp();
	}

	/** What a start of the app sets up: no manager, no service yet, the shelf model with the shelf's listener. */
	private void startApp() throws Exception {
		NetDiskTest.newProcess();
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BookDownloadManager.init(activity, new Handler(Looper.getMainLooper()), null).addListener(new ActiveListener() {
			public void onStateChanged(ActiveEvent event) { events.add(event); }
			public void onEventChanged(TaskQueue queue) { }
		});
		// MainActivity's start: not in the exit-when-done mode, the service started; downloads go to the storage's Books/
		NetDiskOperateService.setForegroundMode(false);
		Robolectric.setupService(NetDiskOperateService.class);
		File store = new File(app.getFilesDir(), "sd");
		books = new File(store, "Books");
		books.mkdirs();
		app.getSharedPreferences("customer", Context.MODE_PRIVATE).edit().putString("autostore", store.getPath()).commit();
		ShadowStatFs.registerStats(books, 100000, 100000, 100000);
		manager = NetDiskManager.getInstance(activity);
	}

	/** The netdisk category with no token: sign-in page, its callback (what ShelfView's WebView catches), access. */
	private void signIn() throws Exception {
		manager.startLoad(activity, 17, null);
		await(() -> events.contains(ActiveEvent.NetDiskNeedLogin));
		HttpURLConnection page = (HttpURLConnection) new URL(OAuthManager.getInstance().getAuthorizationUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		assertTrue(page.getHeaderField("Location").startsWith("app://AuthorizeActivity?oauth_token="));
		new Thread(manager::checkLogin).start();
		await(() -> events.contains(ActiveEvent.ShowNetDiskFile));
	}

	private BookItem book(String name, int size) throws Exception {
		File file = new File(app.getCacheDir(), name);
		Files.write(file.toPath(), new byte[size]);
		BookItem item = BookItem.createByState(ItemStatus.Normal);
		item.setFile(file);
		item.setFileSize(size);
		return item;
	}

	@Test
	public void theListHoldsTheBooksOfEveryFolder() throws Exception {
		signIn();
		putOnDisk("/SmartQBookFile/a.pdf", 10);
		putOnDisk("/other/deeper/b.sxd", 20);
		putOnDisk("/notes.txt", 5);
		events.clear();
		manager.refresh();
		await(() -> events.contains(ActiveEvent.ShowNetDiskFile));
		assertEquals(2, manager.getFileList().size());
		assertEquals("/SmartQBookFile/a.pdf", ((BookItem) manager.getFileList().get(0)).getFilePath());
	}

	@Test
	public void aFailedUploadIsToldAndNothingLands() throws Exception {
		signIn();
		BookItem item = book("gone.pdf", 10);
		new File(item.getFilePath()).delete();
		item.setPageCount(1);
		manager.setSelectedFile(item);
		manager.setSortMode(1);
		await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(app.getString(R.string.netdisk_upload_fail)));
		assertFalse(StubServer.kuaipanPaths().contains("/SmartQBookFile/gone.pdf"));
	}

	@Test
	public void deletingRemovesTheFileAndAFileAlreadyGoneIsReported() throws Exception {
		signIn();
		putOnDisk("/SmartQBookFile/del.pdf", 10);
		events.clear();
		manager.refresh();
		await(() -> events.contains(ActiveEvent.ShowNetDiskFile));
		BookItem item = (BookItem) manager.getFileList().get(0);
		manager.deleteFile(item);
		await(() -> events.contains(ActiveEvent.DeleteNetDiskFile));
		assertFalse(StubServer.kuaipanPaths().contains("/SmartQBookFile/del.pdf"));
		manager.deleteFile(item);
		await(() -> app.getString(R.string.netdisk_deletefile_fail).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}
}
