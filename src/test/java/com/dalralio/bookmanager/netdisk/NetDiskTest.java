package com.dalralio.bookmanager.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.bookmanager.BooksDBProviderTest;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.ActiveListener;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.active.TaskQueue;
import com.dalralio.bookmanager.activity.MainActivity;
import com.dalralio.bookmanager.category.Category;
import com.dalralio.bookmanager.shelf.BookViewHolder;
import com.dalralio.bookmanager.shelf.ShelfAdapter;
import com.dalralio.bookmanager.view.CategoryView;
import com.dalralio.bookmanager.view.ShelfView;
import com.dalralio.kuaipan.oauth.OAuthManager;
import com.dalralio.special.R;
import com.dalralio.stubserver.StubServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The netdisk jobs from the shelf's netdisk category as MainActivity builds it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
// the replacement server's https runs in this JVM: keep the JDK's TLS provider
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NetDiskTest {
	private Application app;
	private MainActivity activity;
	private ShelfView shelf;
	private File books;
	private final List<ActiveEvent> events = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void setUp() throws Exception {
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		File store = new File(app.getFilesDir(), "sd");
		books = new File(store, "Books");
		books.mkdirs();
		app.getSharedPreferences("customer", Context.MODE_PRIVATE).edit().putString("autostore", store.getPath()).commit();
		ShadowStatFs.registerStats(books, 100000, 100000, 100000);
		start();
	}

	@After
	public void tearDown() {
		BookDownloadManager.reset();
	}

	/** A new process: no manager, no client, not signed in, no shelf model. */
	static void newProcess() throws Exception {
		for (Class<?> c : new Class<?>[] {OAuthManager.class, NetDiskManager.class}) {
			java.lang.reflect.Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		NetDiskManager.service = null;
		NetDiskTokenStore.setLoginStatus(false);
		BookDownloadManager.reset();
	}

	/** A new process, then MainActivity as the launcher starts it. */
	private void start() throws Exception {
		newProcess();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// the host runs the service MainActivity started
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NetDiskOperateService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(NetDiskOperateService.class, started).create().startCommand(0, 1);
		shelf = find(activity.getWindow().getDecorView(), ShelfView.class);
		BookDownloadManager.getInstance().addListener(new ActiveListener() {
			public void onStateChanged(ActiveEvent event) { events.add(event); }
			public void onEventChanged(TaskQueue queue) { }
		});
	}

	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Clicks a category in the shelf's category list. */
	private CategoryView clickCategory(int type) {
		ListView list = shelf.getClassificationListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Category) list.getAdapter().getItem(i)).getType() == type) {
				CategoryView view = (CategoryView) list.getAdapter().getView(i, null, list);
				list.performItemClick(view, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return view;
			}
		}
		throw new AssertionError("no category " + type);
	}

	private void clickNetdisk() {
		clickCategory(Category.NETDISK);
	}

	/** The netdisk category's own button: its dialog with the account switch. */
	private void clickNetdiskManager() {
		ListView list = shelf.getClassificationListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Category) list.getAdapter().getItem(i)).getType() == Category.NETDISK) {
				list.getAdapter().getView(i, null, list).findViewById(R.id.category_manager).performClick();
			}
		}
	}

	private WebView loginPage() {
		return shelf.findViewById(R.id.webview);
	}

	/** The sign-in page in the shelf's WebView answers with the app://AuthorizeActivity callback. */
	private void signIn() throws Exception {
		clickNetdisk();
		await(() -> loginPage() != null && loginPage().isShown());
		WebView page = loginPage();
		HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		conn.setInstanceFollowRedirects(false);
		String callback = conn.getHeaderField("Location");
		assertTrue(callback.startsWith("app://AuthorizeActivity?oauth_token="));
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
		await(() -> events.contains(ActiveEvent.ShowNetDiskFile));
	}

	/** The books the shelf shows, as its rows render them: each book's clickable view. */
	private List<View> shownBooks() {
		ShelfAdapter adapter = shelf.getShelfAdapter();
		List<View> found = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			collect(adapter.getView(i, null, new ListView(activity)), found);
		}
		return found;
	}

	private static void collect(View view, List<View> found) {
		if (view.getId() == R.id.item_layoutoffser && view.getTag() instanceof BookViewHolder && ((BookViewHolder) view.getTag()).item != null) {
			found.add(view);
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			collect(((android.view.ViewGroup) view).getChildAt(i), found);
		}
	}

	static void putOnDisk(String path, int size) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "disk.tmp");
		Files.write(file.toPath(), new byte[size]);
		assertTrue(OAuthManager.getInstance().uploadFile(file.getPath(), path));
	}

	@Test
	public void signInFromTheNetdiskCategoryKeepsTheTokensForTheNextStart() throws Exception {
		signIn();
		assertFalse(loginPage().isShown());
		assertTrue(NetDiskTokenStore.getToken(app).startsWith("acc"));
		assertTrue(shelf.getShelfAdapter().isNetDiskSelected());

		start();
		clickNetdisk();
		await(NetDiskTokenStore::isLoggedIn);
		assertEquals(null, loginPage());
	}

	@Test
	public void aStaleTokenFallsBackToTheSignInPage() throws Exception {
		NetDiskTokenStore.saveToken(app, "stale");
		NetDiskTokenStore.saveTokenSecret(app, "secret");
		signIn();
	}

	@Test
	public void switchingAccountFromTheNetdiskCategorySignsOut() throws Exception {
		signIn();
		clickNetdiskManager();
		ShadowDialog.getLatestDialog().findViewById(R.id.netdisk_switch_account).performClick();
		assertEquals("", NetDiskTokenStore.getToken(app));
		await(() -> loginPage().isShown());
	}
	@Test
	public void theListedFilesShowOnTheShelfAndAClickDownloadsOne() throws Exception {
		signIn();
		putOnDisk("/SmartQBookFile/down.pdf", 40000);
		clickNetdisk();
		await(() -> shownBooks().size() == 1);
		View book = shownBooks().get(0);
		assertEquals("/SmartQBookFile/down.pdf", ((BookViewHolder) book.getTag()).item.getFilePath());
		book.performClick();
		await(() -> events.contains(ActiveEvent.NetDiskDownloadFileComplete));
		assertEquals(40000, new File(books, "down.pdf").length());
	}
	@Test
	public void aBookCheckedFromTheManageMenuAndMovedToTheNetdiskIsUploaded() throws Exception {
		// the shelf shows books of the mounts MountManager finds: a writable folder under /storage
		boolean madeStorage = !new File("/storage").exists();
		File local = new File("/storage/netdisk-" + System.nanoTime(), "Books/up.pdf");
		assertTrue(local.getParentFile().mkdirs());
		try {
			Files.write(local.toPath(), new byte[30000]);
			BooksDBProviderTest.shelve(local);
			start();
			signIn();
			ListView list = shelf.getClassificationListView();
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			shadowOf(Looper.getMainLooper()).idle();
			activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			activity.findViewById(R.id.item01_layout).performClick();
			activity.findViewById(R.id.bookmanager_menu_item01).performClick();
			await(() -> shownBooks().size() == 1);
			shownBooks().get(0).performClick();
			clickNetdisk();
			await(() -> ShadowDialog.getLatestDialog() instanceof UploadOptionDialog);
			ShadowDialog.getLatestDialog().findViewById(R.id.choose_all).performClick();
			await(() -> StubServer.kuaipanPaths().contains("/SmartQBookFile/up.pdf"));
			Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.app_name);
			await(() -> "100%".equals(((TextView) n.contentView.apply(app, null).findViewById(R.id.noti_tvprog)).getText().toString()));
		} finally {
			local.delete();
			local.getParentFile().delete();
			local.getParentFile().getParentFile().delete();
			if (madeStorage) {
				new File("/storage").delete();
			}
		}
	}
}
