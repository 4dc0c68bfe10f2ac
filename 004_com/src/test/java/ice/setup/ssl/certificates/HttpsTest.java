/*
 * Runs the engine's HTTPS setup end to end against loopback servers made with the platform
 * HttpsServer, and answers its dialogs through a window listener on the whole toolkit. Each test
 * calls SetupHTTPS.init on a directory storage in a temporary folder, then opens URLs bound to the
 * engine's https handler. serve builds the server's key and trust stores from PEM resources.
 * Before each read a test queues answers: when a window opens, the listener records it in seen and
 * applies the next answer on the event thread, or hides the window if no answer is queued. The
 * listener and any server are removed after each test.
 */
package ice.setup.ssl.certificates;

import static org.junit.Assert.*;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import ice.cert.X509Certificate;
import ice.cert.X509CertificateFactory;
import ice.https.HttpsURLStreamHandler;
import ice.net.AuthenticationManager;
import ice.net.CookieManager;
import ice.net.HttpURLConnection;
import ice.setup.ssl.SetupHTTPS;
import ice.ssl.CertificateManager;
import ice.util.io.DirectoryStorage;
import ice.util.net.URLStreamHandlerFactory;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Vector;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 1 to 5 through the classes, as the browser joins them: SetupHTTPS with a data storage,
 * https URLs opened through the engine's handler against loopback servers, and the dialogs
 * answered as a user would (their buttons pressed).
 */
public class HttpsTest {

	/**
	 * A new folder for each test, so each storage starts empty.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DirectoryStorage storage;
	private HttpsServer server;
	/** The answers to the dialogs to come, in order; the dialogs seen. */
	private final Vector<Consumer<Window>> answers = new Vector<>();
	/**
	 * Windows seen open; Vector's synchronized methods let the event thread and the test thread
	 * share it and answers.
	 */
	private final Vector<Window> seen = new Vector<>();
	/** Whether the server names none of the client CAs it asks for (and takes any client certificate). */
	private boolean hideClientCAs;

	private final AWTEventListener user = new AWTEventListener() {
		public void eventDispatched(AWTEvent e) {
			// Only WINDOW_OPENED counts, so a window that opens once is seen once, however many
			// other events it gets.
			if (e.getID() != WindowEvent.WINDOW_OPENED) return;
			Window w = ((WindowEvent) e).getWindow();
			seen.add(w);
			// With no queued answer the window is simply hidden, so an unexpected dialog does not
			// block the read; it is still counted in seen.
			Consumer<Window> answer = answers.isEmpty() ? d -> d.setVisible(false) : answers.remove(0);
			// The answer is posted with invokeLater, so it runs after this opening event has been
			// handled rather than inside it.
			java.awt.EventQueue.invokeLater(() -> answer.accept(w));
		}
	};

	private static byte[] resource(String name) throws IOException {
		// Resources sit under /ice/cert on the class path.
		try (InputStream in = HttpsTest.class.getResourceAsStream("/ice/cert/" + name)) {
			return in.readAllBytes();
		}
	}

	private static byte[] pemBody(String name) throws IOException {
		// Removes every armour line of the BEGIN/END kind and decodes the rest with the MIME
		// decoder, which skips line breaks. The result is the DER body that PKCS8EncodedKeySpec
		// takes.
		return Base64.getMimeDecoder().decode(new String(resource(name)).replaceAll("-----[A-Z ]+-----", ""));
	}

	private static void press(Button b) {
		// Dispatching ACTION_PERFORMED reaches the button's action listeners as a real click
		// would.
		b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
	}

	@Before
	public void setUp() throws Exception {
		storage = new DirectoryStorage(folder.getRoot());
		// The listener is added for the whole toolkit, so it catches dialogs the engine opens from
		// any code.
		Toolkit.getDefaultToolkit().addAWTEventListener(user, AWTEvent.WINDOW_EVENT_MASK);
	}

	@After
	public void tearDown() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(user);
		// server is still null in tests that never call serve.
		if (server != null) server.stop(0);
	}

	/** Starts a loopback https server with the certificate and key; with client CAs, it asks for a client certificate. */
	private URL serve(String cert, String key, String... clientCAs) throws Exception {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(null, null);
		// The store holds only the server key and its one certificate, under the password pw that
		// the key manager factory below uses too.
		keys.setKeyEntry("server", KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pemBody(key))),
			"pw".toCharArray(), new Certificate[] { cf.generateCertificate(new ByteArrayInputStream(resource(cert))) });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX");
		kmf.init(keys, "pw".toCharArray());
		KeyStore cas = KeyStore.getInstance("PKCS12");
		cas.load(null, null);
		// Each client CA resource name also serves as its alias.
		for (String ca : clientCAs) cas.setCertificateEntry(ca, cf.generateCertificate(new ByteArrayInputStream(resource(ca))));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
		tmf.init(cas);
		SSLContext context = SSLContext.getInstance("TLS");
		// Normally the trust managers come from the client CA store, and those CAs are named in
		// the certificate request. With hideClientCAs set, a trust manager that accepts any chain
		// and lists no issuers is used instead, so the request names no CA.
		context.init(kmf.getKeyManagers(), !hideClientCAs ? tmf.getTrustManagers() : new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {}
			public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {}
			public java.security.cert.X509Certificate[] getAcceptedIssuers() { return new java.security.cert.X509Certificate[0]; }
		} }, null);
		// Port 0 picks a free port; the URL built below reads it back from getAddress.
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context) {
			public void configure(HttpsParameters params) {
				SSLParameters p = context.getDefaultSSLParameters();
				// A client certificate is required only when client CAs were given.
				p.setNeedClientAuth(clientCAs.length > 0);
				params.setSSLParameters(p);
			}
		});
		server.createContext("/", exchange -> {
			// Puts the client certificate's subject into the page, so the test can see which
			// certificate was sent.
			String who = clientCAs.length > 0 ? ((HttpsExchange) exchange).getSSLSession().getPeerPrincipal().getName() : "";
			byte[] page = ("<html><body>secure page " + who + "</body></html>").getBytes();
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		// Passing the handler makes this URL go through the engine, whatever handler the platform
		// would otherwise use for https.
		return new URL(null, "https://127.0.0.1:" + server.getAddress().getPort() + "/index.html", new HttpsURLStreamHandler());
	}

	private static String read(URL url) throws IOException {
		try (InputStream in = url.openConnection().getInputStream()) {
			return new String(in.readAllBytes());
		}
	}

	private static X509Certificate cert(String name) throws Exception {
		return new X509CertificateFactory().generateCertificate(new ByteArrayInputStream(resource(name)));
	}

	/** Job 1: https registered, the shipped CA list read, the handler asked. */
	@Test(timeout = 60000)
	public void setupRegistersHttpsAndReadsTheShippedCAs() throws Exception {
		SetupHTTPS.init(storage);
		// After init, the handler factory gives the engine's handler for https, and the CA list
		// holds the four shipped certificates in a fixed order.
		assertTrue(new URLStreamHandlerFactory().createURLStreamHandler("https") instanceof HttpsURLStreamHandler);
		X509Certificate[] cas = CertificateManager.getCertificateManager().getCAList().getCertificates();
		assertEquals(4, cas.length);
		assertEquals("ISRG Root X1", cas[0].getSubject().getElement("CN"));
	}

	/** Job 2: a page whose certificate a listed CA signed shows without a question. */
	@Test(timeout = 60000)
	public void trustedPageShowsWithoutAQuestion() throws Exception {
		SetupHTTPS.init(storage);
		// The test CA signed server.pem, so once it is added the chain verifies, no dialog opens
		// and seen stays empty.
		CertificateManager.getCertificateManager().getCAList().addCertificate(cert("ca.pem"));
		assertTrue(read(serve("server.pem", "server.key")).contains("secure page"));
		assertTrue(seen.isEmpty());
	}

	/** Job 3: Reject, accept for this session, accept always (kept, and trusted after a restart). */
	@Test(timeout = 60000)
	public void untrustedCertificateIsRejectedAcceptedOnceOrAlways() throws Exception {
		SetupHTTPS.init(storage);
		URL url = serve("self.pem", "self.key");
		String[] text = new String[1];
		// The first answer copies the dialog text and then presses Reject, so the read must end in
		// an IOException.
		answers.add(d -> { text[0] = ((CertificateDialog) d).textArea.getText(); press(((CertificateDialog) d).rejectButton); });
		try {
			read(url);
			fail("the page showed after Reject");
		} catch (IOException e) {
			// expected
		}
		// The dialog text calls the certificate self-signed and shows its subject's organization.
		assertTrue(text[0], text[0].contains("self-signed"));
		assertTrue(text[0], text[0].contains("O=Nobody"));

		// Accept for this session: the page opens, and the second read uses the same acceptance.
		// So only one more dialog is seen, two in all, and nothing is written to trustedsites.crt.
		answers.add(d -> press(((CertificateDialog) d).okButton));
		assertTrue(read(url).contains("secure page"));
		assertTrue(read(url).contains("secure page"));
		assertEquals(2, seen.size());
		assertNull(storage.get("ssl/trustedsites.crt"));

		// init starts a new session, so the certificate accepted for the session is asked about
		// again; the forever button writes it to storage.
		SetupHTTPS.init(storage); // a restart: asked again
		answers.add(d -> press(((CertificateDialog) d).foreverButton));
		assertTrue(read(url).contains("secure page"));
		assertEquals(3, seen.size());
		X509Certificate[] kept = new X509CertificateFactory().generateCertificates(new ByteArrayInputStream(storage.get("ssl/trustedsites.crt")));
		// The stored file holds exactly the self-signed certificate and nothing else.
		assertArrayEquals(new X509Certificate[] { cert("self.pem") }, kept);

		// After another init the stored certificate is trusted and no dialog opens, so seen stays
		// at three.
		SetupHTTPS.init(storage); // another restart: trusted
		assertTrue(read(url).contains("secure page"));
		assertEquals(3, seen.size());
	}

	/** Job 4: the password asked once, the client certificates loaded, those the server accepts offered (all when it names no CA), the chosen one sent. */
	@Test(timeout = 60000)
	public void chosenClientCertificateIsSent() throws Exception {
		// The client certificate file is the PEM texts of alice, its CA, alice.p8, bob and bob.p8
		// joined together. It is stored before init so that setup finds it.
		String clientcerts = new String(resource("alice.pem")) + new String(resource("clientca.pem")) + new String(resource("alice.p8"))
			+ new String(resource("bob.pem")) + new String(resource("bob.p8"));
		storage.set("ssl/clientcerts.crt", clientcerts.getBytes());
		SetupHTTPS.init(storage);
		CertificateManager.getCertificateManager().getCAList().addCertificate(cert("ca.pem"));
		// This server requires a client certificate issued under clientca.pem.
		URL url = serve("server.pem", "server.key", "clientca.pem");
		Vector<String> offered = new Vector<>();
		// The first dialog is the password entry; the second is the selector, whose items are
		// recorded before OK takes the current selection.
		answers.add(d -> { ((PasswordDialog) d).textField.setText("secret"); press(((PasswordDialog) d).okButton); });
		answers.add(d -> {
			ClientcertSelector s = (ClientcertSelector) d;
			for (String item : s.certlist.getItems()) offered.add(item);
			press(s.okButton);
		});
		String page = read(url);
		// Only alice chains to the CA the server asks for, so only alice is offered and sent. The
		// password is asked once, so there are two dialogs in all.
		assertTrue(page, page.contains("secure page CN=alice,O=NWGfx Test"));
		assertEquals(1, offered.size());
		assertTrue(offered.get(0).contains("CN=alice"));
		assertEquals(2, seen.size());

		// The first server is stopped here because serve replaces the field, and tearDown stops
		// only the last one.
		server.stop(0); // a server that names no CA: every client certificate offered
		hideClientCAs = true;
		url = serve("server.pem", "server.key", "clientca.pem");
		offered.clear();
		// Only a selector answer is queued, since the password is not asked again. With no CA
		// named, both certificates are offered, and OK still sends alice.
		answers.add(d -> { offered.addAll(Arrays.asList(((ClientcertSelector) d).certlist.getItems())); press(((ClientcertSelector) d).okButton); });
		page = read(url);
		assertTrue(page, page.contains("secure page CN=alice,O=NWGfx Test"));
		assertEquals(2, offered.size());
	}

	/** Job 5: an https login asked through the authentication manager, a cookie set over https sent back. */
	@Test(timeout = 60000)
	public void loginIsAskedAndCookieSentBack() throws Exception {
		AuthenticationManager login = new AuthenticationManager();
		Vector<String> asked = new Vector<>();
		// Records each realm asked and answers with the user name and password that the basic
		// authenticator below accepts.
		login.addAuthenticationListener(e -> {
			asked.add(e.getAuthentication().getRealm());
			e.getAuthentication().setUserName("admin");
			e.getAuthentication().setPassword("novell");
		});
		HttpURLConnection.setGlobalAuthenticationManager(login);
		HttpURLConnection.setGlobalCookieManager(new CookieManager());
		try {
			SetupHTTPS.init(storage);
			CertificateManager.getCertificateManager().getCAList().addCertificate(cert("ca.pem"));
			// Resolving /login against the served URL keeps the engine's handler.
			URL url = new URL(serve("server.pem", "server.key"), "/login");
			// The login context sits on the same server; each response reports the Cookie header
			// it received and sets session=42.
			server.createContext("/login", exchange -> {
				byte[] page = ("logged in, cookie " + exchange.getRequestHeaders().getFirst("Cookie")).getBytes();
				exchange.getResponseHeaders().set("Set-Cookie", "session=42");
				exchange.sendResponseHeaders(200, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			}).setAuthenticator(new BasicAuthenticator("nw") {
				public boolean checkCredentials(String user, String password) {
					return user.equals("admin") && password.equals("novell");
				}
			});
			// The first read carries no cookie; the second sends back the one that was set over
			// https.
			assertEquals("logged in, cookie null", read(url));
			assertEquals("logged in, cookie session=42", read(url));
			assertEquals("nw", asked.get(0));
		} finally {
			// Clears the platform's default authenticator and cookie handler after the test,
			// whatever the global setters put there.
			Authenticator.setDefault(null);
			CookieHandler.setDefault(null);
		}
	}
}
