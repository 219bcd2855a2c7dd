package stubs.server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.server.endpoints.AccountEndpoints;
import stubs.server.endpoints.AddressEndpoints;
import stubs.server.endpoints.AdvertEndpoints;
import stubs.server.endpoints.FavoriteEndpoints;
import stubs.server.endpoints.HealthEndpoints;
import stubs.server.endpoints.BuyingEndpoints;
import stubs.server.endpoints.IssuedEndpoints;
import stubs.server.endpoints.ProfileEndpoints;
import stubs.server.endpoints.OrderEndpoints;
import stubs.server.endpoints.SaleEndpoints;
import stubs.server.endpoints.ShopEndpoints;

/**
 * Stand-in for the shop and health server the app calls: HTTP on 127.0.0.1:80 and HTTPS on
 * 127.0.0.1:443 with the same routes, state in memory seeded from data.json. Its folder is the
 * system property stub.server.dir (default stubs/server, from the project root): data.json,
 * files/, keystore.p12 (password changeit). The app's JVM reaches it with
 * -Djdk.net.hosts.file=stubs/server/hosts and trusts it with
 * -Djavax.net.ssl.trustStore=stubs/server/keystore.p12.
 */
public final class StubServer
{
	/** The loopback address it listens on (system property stub.server.address), as the hosts file maps the names. */
	static final String				ADDRESS		= System.getProperty("stub.server.address", "127.0.0.1");

	/** Held while an endpoint runs and while the state is replaced. */
	static final Object				LOCK		= new Object();
	private static final String		PASSWORD	= "changeit";

	private static volatile Store	store;
	private static boolean			started;
	private static HttpServer		http;
	private static HttpsServer		https;

	private StubServer()
	{
	}

	/** Every endpoint of the server; a new group of endpoints adds its register call here. */
	private static void routes(Router r)
	{
		AdvertEndpoints.register(r);
		IssuedEndpoints.register(r);
		AccountEndpoints.register(r);
		ProfileEndpoints.register(r);
		AddressEndpoints.register(r);
		HealthEndpoints.register(r);
		OrderEndpoints.register(r);
		BuyingEndpoints.register(r);
		SaleEndpoints.register(r);
		ShopEndpoints.register(r);
		FavoriteEndpoints.register(r);
	}

	/**
	 * Starts the server once per JVM; later calls do nothing. Its threads are daemons, so it never
	 * keeps a test JVM alive.
	 */
	public static synchronized void start()
	{
		if (started)
		{
			return;
		}
		try
		{
			store = Store.load(new File(dir(), "data.json"));
			Router router = new Router(new FileServer(new File(dir(), "files")));
			routes(router);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
			http.createContext("/", router);
			http.setExecutor(pool);
			https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/", router);
			https.setExecutor(pool);
		}
		catch (Exception e)
		{
			if (http != null)
			{
				http.stop(0);
			}
			http = null;
			https = null;
			throw new IllegalStateException("stub server could not start (ports 80 and 443 need root and must be free)", e);
		}
		// The dispatcher threads take the daemon flag of the thread that starts them.
		Thread starter = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				http.start();
				https.start();
			}
		}, "stub-server-start");
		starter.setDaemon(true);
		starter.start();
		try
		{
			starter.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		started = true;
		log("listening on http://" + ADDRESS + ":80 and https://" + ADDRESS + ":443, data from " + dir());
	}

	private static SSLContext sslContext() throws Exception
	{
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(dir(), "keystore.p12")))
		{
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** The server's folder. */
	public static File dir()
	{
		return new File(System.getProperty("stub.server.dir", "stubs/server"));
	}

	/** The current state; tests may read or change it between requests. */
	public static Store store()
	{
		return store;
	}

	/** Drops everything requests did: state seeded from data.json again, no sessions, no codes. */
	public static void reset()
	{
		synchronized (LOCK)
		{
			try
			{
				store = Store.load(new File(dir(), "data.json"));
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
			SmsSender.clear();
		}
	}

	/** The last verify code sent to the mobile (by Account/RegisterVerifyCode), or null. */
	public static String lastCode(String mobile)
	{
		return SmsSender.lastCode(mobile);
	}

	static void log(String message)
	{
		System.out.println("[stub-server] " + message);
	}

	/** Runs the server alone until the process is stopped. */
	public static void main(String[] args) throws InterruptedException
	{
		start();
		Thread.currentThread().join();
	}
}
