/*
 * Seeds a calling list with three calls by one agent, then checks that updateSalesReport copies a
 * named phone's call into datamart_agent_sales with the agent's and group's ids. The copy happens
 * once per phone, and the sales count depends on the result and refusal codes.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SalesUpdateTest extends DbTest {
	@Test
	void saleLandsOnceAndRefusalLandsWithZero() throws Exception {
		// Named with "list_" so that DbTest's cleanup drops the table before the next test.
		exec("INSERT INTO cfg_person VALUES (1, 'a100', 'Ann', 'Smith', 5)", "CREATE TABLE list_s LIKE calling_list",
				"INSERT INTO list_s (PHONE_NUMBER, AGENT_ID, CAMPAIGN_NAME, CALL_TIME, RESULT_CODE, REFUSAL_REASON_CODE) VALUES"
						+ " ('111', 'a100', 'Winback', '2026-01-05 09:10:00', 1, 0), ('222', 'a100', 'Winback', '2026-01-05 09:20:00', 2, 3),"
						+ " ('333', 'a100', 'Winback', '2026-01-05 09:30:00', 2, NULL)");
		beanSalesUpdate bean = new beanSalesUpdate();
		bean.updateSalesReport("list_s", "111");
		bean.updateSalesReport("list_s", "111");
		assertEquals(1, count("SELECT count(*) FROM datamart_agent_sales WHERE PHONE_NUMBER = '111' AND NUMBER_OF_SALES = 1 AND RESULT_CODE = 1"
				+ " AND AGENT_DBID = 1 AND GROUP_DBID = 5 AND LIST_NAME = 'list_s' AND CAMPAIGN_NAME = 'Winback' AND EVENT_TIME = '2026-01-05 09:10:00'"));
		bean.updateSalesReport("list_s", "222");
		assertEquals(1, count("SELECT count(*) FROM datamart_agent_sales WHERE PHONE_NUMBER = '222' AND NUMBER_OF_SALES = 0 AND RESULT_CODE = 2"));
		bean.updateSalesReport("list_s", "333");
		// A NULL refusal reason gives a sales count of -1, where reason 3 gave 0.
		assertEquals(1, count("SELECT count(*) FROM datamart_agent_sales WHERE PHONE_NUMBER = '333' AND NUMBER_OF_SALES = -1 AND RESULT_CODE = 2"));
		bean.updateSalesReport("list_s", "999");
		// Phone 999 is in no row, so no fourth row appears.
		assertEquals(3, count("SELECT count(*) FROM datamart_agent_sales"));
	}
}
