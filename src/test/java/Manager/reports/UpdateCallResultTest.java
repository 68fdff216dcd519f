/*
 * Opens a server socket on the port from ./ctiSocket.properties, lets sendCallResult connect to it
 * and checks the exact text written. A second test calls sendCallResult with nothing listening and
 * expects no exception.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class UpdateCallResultTest {
	static int configuredPort() throws Exception {
		Properties p = new Properties();
		p.load(new FileInputStream("./ctiSocket.properties"));
		return Integer.parseInt(p.getProperty("ctiPort"));
	}

	@Test
	void sendsInitThenCallResultToConfiguredSocket() throws Exception {
		// The socket is bound before sending, so the connection finds a listener.
		try (ServerSocket server = new ServerSocket(configuredPort())) {
			CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
				try (Socket s = server.accept()) {
					// Reads until the client closes, so the whole message is compared at once.
					return new String(s.getInputStream().readAllBytes(), "UTF-8");
				} catch (Exception e) {
					return e.toString();
				}
			});
			new beanUpdateCallResult().sendCallResult("42", "5551234", "1");
			assertEquals("0,agent~33,42^5551234^1~", received.get(10, TimeUnit.SECONDS));
		}
	}

	@Test
	void noListenerDoesNotThrow() {
		assertDoesNotThrow(() -> new beanUpdateCallResult().sendCallResult("42", "5551234", "1"));
	}
}
