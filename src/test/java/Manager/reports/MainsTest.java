/*
 * Runs the main method of each report bean with standard output and error redirected into buffers,
 * and fails if any error text mentions an exception. Two further tests give beanCallReport its
 * database URL through a system property, and check that beanSalesUpdate's main records a sale
 * from a demo calling list.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class MainsTest extends DbTest {
	interface Main {
		void run() throws Exception;
	}

	/**
	 * Returns the stdout text, then the stderr text; the finally block puts the real streams back
	 * even when the main throws, so later tests and JUnit itself print normally.
	 */
	static String[] runCapturing(Main main) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return new String[] { o.toString(), e.toString() };
	}

	@Test
	void everyMainBuildsItsBeanStandalone() throws Exception {
		Main[] mains = { () -> beanAgentDetailsInfoReport.main(new String[0]), () -> beanAgentGlobalInfoReport.main(new String[0]),
				() -> beanAgentPerformanceReport.main(new String[0]), () -> beanAgentReport.main(new String[0]),
				() -> beanCallDetailsReport.main(new String[0]), () -> beanCampaignReport.main(new String[0]),
				() -> beanConversationRecord.main(new String[0]), () -> beanListenRecord.main(new String[0]),
				() -> beanQueueReport.main(new String[0]) };
		for (Main m : mains) {
			String[] printed = runCapturing(m);
			assertFalse(printed[1].contains("Exception"), printed[1]);
		}
		assertTrue(runCapturing(() -> beanQueueReport.main(new String[0]))[0].contains("Got Context"));
	}

	@Test
	void callReportMainConnectsToConfiguredUrl() throws Exception {
		// Set before main runs and cleared in the finally below, so no other test sees this URL.
		System.setProperty("beanCallReport.url", "jdbc:mysql://127.0.0.1:3306/reports?user=root");
		try {
			String[] printed = runCapturing(() -> beanCallReport.main(new String[0]));
			assertTrue(printed[0].contains("successfull"), printed[0]);
			assertFalse(printed[1].contains("Exception"), printed[1]);
		} finally {
			System.clearProperty("beanCallReport.url");
		}
	}

	@Test
	void salesUpdateMainRecordsDemoSale() throws Exception {
		exec("INSERT INTO cfg_person VALUES (1, 'a100', 'Ann', 'Smith', 5)",
				"DROP TABLE IF EXISTS demo_winback_january",
				"CREATE TABLE demo_winback_january LIKE calling_list",
				"INSERT INTO demo_winback_january (PHONE_NUMBER, AGENT_ID, CAMPAIGN_NAME, CALL_TIME, RESULT_CODE) VALUES ('15555550123', 'a100', 'winback', '2026-01-05 09:10:00', 1)");
		try {
			beanSalesUpdate.main(new String[0]);
			assertEquals(1, count("SELECT count(*) FROM datamart_agent_sales WHERE LIST_NAME = 'demo_winback_january' AND NUMBER_OF_SALES = 1 AND AGENT_DBID = 1"));
		} finally {
			// DbTest's cleanup only deletes rows from tables whose names don't start with "list_",
			// so this table would outlive the test unless it is dropped here.
			exec("DROP TABLE demo_winback_january");
		}
	}
}
