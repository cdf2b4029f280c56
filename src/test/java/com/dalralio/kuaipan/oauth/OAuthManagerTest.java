package com.dalralio.kuaipan.oauth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralio.kuaipan.model.FileInfo;
import com.dalralio.stubserver.StubServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
// the replacement server's https runs in this JVM: keep the JDK's TLS provider
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OAuthManagerTest {
	private OAuthManager manager;
	private final List<String> events = new ArrayList<>();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	/** Signs in as the app does: request token, the authorize page's callback, access token. */
	@Before
	public void signIn() throws Exception {
		StubServer.reset();
		java.lang.reflect.Field instance = OAuthManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		manager = OAuthManager.getInstance();
		manager.requestTemporaryToken();
		HttpURLConnection conn = (HttpURLConnection) new URL(manager.getAuthorizationUrl()).openConnection();
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		manager.requestAccessToken();
		manager.setTransferListener(new TransferListener() {
			public void onProgress(long done, long size) { events.add(done + "/" + size); }
			public void onFileStart(String name) { events.add("start " + name); }
			public void onFileComplete(boolean ok) { events.add("done " + ok); }
		});
	}

	private File book(String name, int size) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(file.toPath(), new byte[size]);
		return file;
	}

	@Test
	public void aNameWithSpacesIsListedAndSurvivesTheDownloadRedirect() throws Exception {
		File src = book("c d.pdf", 20000);
		assertTrue(manager.uploadFile(src.getPath(), "/SmartQBookFile/c d.pdf"));
		List<FileInfo> inside = manager.listFiles("/SmartQBookFile");
		assertEquals("/SmartQBookFile/c d.pdf", inside.get(0).getPath());
		assertEquals("20000", inside.get(0).getSize());
		File dst = new File(RuntimeEnvironment.getApplication().getCacheDir(), "got.pdf");
		assertTrue(manager.downloadFile(inside.get(0).getPath(), dst.getPath()));
		assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dst.toPath()));
		assertEquals("start got.pdf", events.get(0));
		assertEquals("20000/20000", events.get(events.size() - 2));
		assertEquals("done true", events.get(events.size() - 1));
	}

	@Test
	public void failuresAnswerFalseOrNull() throws Exception {
		assertFalse("over max_file_size", manager.uploadFile(book("big.pdf", 10485761).getPath(), "/SmartQBookFile/big.pdf"));
		assertFalse("folder already there", manager.createFolder("/"));
		assertNull("no such path", manager.getFileInfo("/SmartQBookFile"));
		assertFalse("no such file", manager.downloadFile("/gone.pdf", book("x", 0).getPath()));
	}
}
