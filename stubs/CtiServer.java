// Stand-in for the CTI (telephony) server that beanUpdateCallResult talks to; the real one is a
// host this project does not rebuild. It listens on the port of ./ctiSocket.properties (or the
// one given as first argument) and prints each "~"-terminated message it receives, one per line.
// Start it from the project root with: java stubs/CtiServer.java

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

public class CtiServer {
	public static void main(String[] args) throws Exception {
		int port;
		if (args.length > 0) {
			port = Integer.parseInt(args[0]);
		} else {
			Properties properties = new Properties();
			properties.load(new FileInputStream("./ctiSocket.properties"));
			port = Integer.parseInt(properties.getProperty("ctiPort"));
		}
		try (ServerSocket server = new ServerSocket(port)) {
			System.out.println("CTI stand-in listening on port " + port);
			while (true) {
				try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
					StringBuilder message = new StringBuilder();
					int c;
					while ((c = in.read()) != -1) {
						if (c == '~') {
							System.out.println(message);
							message.setLength(0);
						} else {
							message.append((char) c);
						}
					}
				}
			}
		}
	}
}
