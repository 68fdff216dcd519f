/*
 * Checks beanAgentReport, which folds one agent's quarter-hour datamart rows into hour, day or
 * month periods in m_vAllDetails. It keeps the overall login total and the first-login and
 * last-logout times on the bean. The seed crosses a month end, Jan 31 to Feb 2, so period
 * boundaries are exercised for all three period types. Each test starts with a fresh bean.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AgentReportTest extends DbTest {
	beanAgentReport bean;

	@BeforeEach
	void seed() throws Exception {
		exec("INSERT INTO cfg_person VALUES (1, 'a100', 'Ann', 'Smith', 5)",
				"INSERT INTO datamart_cmp_info_no_agg (EVENT_TIME, AGENT_ID, GRP_DBID, n_login, t_login, n_in_call_inbound, t_in_call_inbound, t_wrap_up_in, t_not_ready) VALUES"
						+ " ('2026-01-31 09:15:00', 'a100', 5, 1, 900, 2, 300, 60, 120), ('2026-01-31 09:30:00', 'a100', 5, 0, 900, 0, 0, 0, 0),"
						+ " ('2026-01-31 10:00:00', 'a100', 5, 0, 900, 0, 0, 0, 0), ('2026-01-31 10:15:00', 'a100', 5, 0, 900, 0, 0, 0, 0),"
						+ " ('2026-02-02 09:15:00', 'a100', 5, 1, 900, 1, 100, 0, 0), ('2026-02-02 09:30:00', 'a100', 5, 0, 600, 0, 0, 0, 0)",
				"INSERT INTO datamart_tmp_event VALUES ('2026-01-31 09:15:00', 'a100', 5, '2026-01-31 09:01:00', 'LOGIN', '2026-01-31 09:01:00'),"
						+ " ('2026-02-02 09:30:00', 'a100', 5, '2026-02-02 09:02:00', 'LOGOUT', '2026-02-02 09:40:00')");
		bean = new beanAgentReport();
	}

	static beanAgentDetails row(beanAgentReport bean, int i) {
		return (beanAgentDetails) bean.m_vAllDetails.get(i);
	}

	@Test
	void fullNameIsLastCommaFirst() {
		// An unknown agent gives an empty string.
		assertEquals("Smith, Ann", bean.getAgentFullName("a100"));
		assertEquals("", bean.getAgentFullName("nobody"));
	}

	@Test
	void dailyOpensOnePeriodPerHourAndSetsLoginTimes() throws Exception {
		// after a lunch gap
		exec("INSERT INTO datamart_cmp_info_no_agg (EVENT_TIME, AGENT_ID, GRP_DBID, t_login) VALUES ('2026-02-02 13:15:00', 'a100', 5, 300)");
		// Daily opens a new hour period when the day or hour changes. A new day's first period
		// carries its date; later ones on the same day show only their hours.
		assertEquals("success", bean.buildAgentReportForPeriod("a100", "Daily", "2026-01-31", "2026-02-02"));
		assertEquals(4, bean.m_vAllDetails.size());
		assertEquals("2026-01-31 : 09h-10h", row(bean, 0).time);
		assertEquals("10h-11h", row(bean, 1).time);
		assertEquals("2026-02-02 : 09h-10h", row(bean, 2).time);
		assertEquals("13h-14h", row(bean, 3).time);
		// only a row stamped at minute 00 closes the hour before it
		assertEquals(2700, row(bean, 0).totalLoginTime);
		assertEquals(900, row(bean, 1).totalLoginTime);
		assertEquals(1500, row(bean, 2).totalLoginTime);
		assertEquals(300, row(bean, 3).totalLoginTime);
		assertEquals(5400, bean.tloginTime);
		assertEquals("2026-01-31 09:01:00", bean.getfirstLoginTime());
		assertEquals("2026-02-02 09:40:00", bean.getLastLogoutTime());
	}

	@Test
	void monthlyOpensOnePeriodPerDay() {
		// Each day is one row: Jan 31 sums four 900 s rows to 01:00:00 and Feb 2 sums 900+600 to
		// 00:25:00, 5100 in all.
		assertEquals("success", bean.buildAgentReportForPeriod("a100", "Monthly", "2026-01-01", "2026-01-31"));
		assertEquals(2, bean.m_vAllDetails.size());
		assertEquals("2026-01-31", row(bean, 0).time);
		assertEquals("2026-02-02", row(bean, 1).time);
		assertEquals("01:00:00", row(bean, 0).getTotalLoginTime());
		assertEquals("00:25:00", row(bean, 1).getTotalLoginTime());
		assertEquals(5100, bean.tloginTime);
	}

	@Test
	void yearlyAddsRowsIntoTheirMonth() {
		assertEquals("success", bean.buildAgentReportForPeriod("a100", "Yearly", "2026-01-01", "2026-01-01"));
		assertEquals(2, bean.m_vAllDetails.size());
		beanAgentDetails jan = row(bean, 0), feb = row(bean, 1);
		assertEquals("2026-01", jan.time);
		assertEquals("2026-02", feb.time);
		assertEquals(3600, jan.totalLoginTime);
		// January gathers the four Jan 31 rows: 2 inbound calls, 1 login, and 300 s of talk over 2
		// calls, which is 150 s. Productivity is (3600 − 60 wrap-up − 120 not ready)/3600 =
		// 95.00%.
		assertEquals(2, jan.n_Inbound);
		assertEquals(1, jan.n_login);
		assertEquals("00:05:00", jan.getTotalTalkTimeInbound());
		assertEquals("00:02:30", jan.getAvgTalkTimeInbound());
		assertEquals("95.00%", jan.getProductivityRatio());
		assertEquals("00:25:00", feb.getTotalLoginTime());
		assertEquals(5100, bean.tloginTime);
	}

	@Test
	void aRowStampedAtMidnightClosesTheDayAndTheMonthBefore() throws Exception {
		// Agent a200 has no person row, so only its datamart rows matter here; the 00:00 row on
		// Feb 1 is the edge case.
		exec("INSERT INTO datamart_cmp_info_no_agg (EVENT_TIME, AGENT_ID, GRP_DBID, t_login, n_wrap_up_in, t_wrap_up_in, n_wrap_up_out, t_wrap_up_out) VALUES"
				+ " ('2026-01-31 23:45:00', 'a200', 5, 600, 0, 0, 0, 0), ('2026-02-01 00:00:00', 'a200', 5, 900, 0, 0, 0, 0),"
				+ " ('2026-02-01 00:15:00', 'a200', 5, 300, 2, 60, 1, 30)");
		for (String type : new String[] { "Daily", "Monthly", "Yearly" }) {
			assertEquals("success", bean.buildAgentReportForPeriod("a200", type, "2026-01-31", "2026-02-01"));
			// In every period type, the 23:45 and 00:00 rows fall together (600+900=1500), and the
			// 00:15 row alone starts the next period.
			assertEquals(1500, row(bean, 0).totalLoginTime, type);
			assertEquals(300, row(bean, 1).totalLoginTime, type);
			assertEquals(1800, bean.tloginTime, type);
			// Average wrap-up mixes inbound and outbound: (60+30)/(2+1) = 30 s.
			assertEquals("00:00:30", row(bean, 1).getAvgWrapUpTime(), type);
		}
		// The bean still holds the Yearly run, whose first row is January even though it includes
		// the Feb 1 00:00 row.
		assertEquals("2026-01", row(bean, 0).time);
	}

	@Test
	void detailsSortByLastName() {
		List<beanAgentDetails> rows = new ArrayList<>();
		// Names mix upper and lower case, and the sort relies on beanAgentDetails's own ordering
		// by agentLastName.
		for (String name : new String[] { "smith", "Adams", "jones" }) {
			beanAgentDetails d = new beanAgentDetails();
			d.agentLastName = name;
			rows.add(d);
		}
		Collections.sort(rows);
		assertEquals("Adams", rows.get(0).agentLastName);
		assertEquals("jones", rows.get(1).agentLastName);
		assertEquals("smith", rows.get(2).agentLastName);
	}
}
