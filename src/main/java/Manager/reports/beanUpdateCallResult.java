/*
 * Sends a call result to a CTI server over a TCP socket whose host and port come from
 * ctiSocket.properties in the working directory. It sends an init message first, then a type-33
 * message carrying the record id, phone and result joined by ^.
 */
package Manager.reports;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Properties;

public class beanUpdateCallResult
{

	PrintWriter out = null;


public void sendCallResult(String recordId, String phone, String callResult)
	{
				try
	{
			Properties properties = new Properties();
			try (FileInputStream in = new FileInputStream("./ctiSocket.properties")) {
				properties.load(in);
			}
			String host = properties.getProperty("ctiHost");
			String port = properties.getProperty("ctiPort");
			Socket ctiSocket = new Socket(host, Integer.parseInt(port));
			out = new PrintWriter(ctiSocket.getOutputStream(),true);

	    // Init connection
	    this.sendInfo("0,agent");
	    // Send call result info
	    this.sendInfo("33,"+recordId+"^"+phone+"^"+callResult);
	    out.flush();
	    out.close();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}

	}

public void sendInfo(String input)
    {
	// Needs out to be set by sendCallResult first.
	out.print(input+ "~"); // each message ends with a tilde
	out.flush();
    }
}
