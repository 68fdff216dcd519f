/*
 * Checks beanAgentDetailsInfoReport against one agent's seeded datamart rows over a two-day
 * window. Each test builds a report with a period type of Daily, Monthly or Yearly. It then
 * asserts the per-period rows in Detail_vector, the totals kept on the bean and the not-ready
 * reason maps. A fresh bean is made after seeding for each test, so every build starts from the
 * same tables.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AgentDetailsInfoReportTest extends DbTest {
	static final String START = "2026-01-05 00:00:00", END = "2026-01-06 23:59:59";
	beanAgentDetailsInfoReport bean;

	@BeforeEach
	void seed() throws Exception {
		// Person 1 ties agent a100 to group 5, and the schedule and adherence rows reference
		// person 1. The LOGIN and LOGOUT events supply the first-login and last-logout times. The
		// Lunch reason row has a zero count and zero time.
		exec("INSERT INTO cfg_person VALUES (1, 'a100', 'Ann', 'Smith', 5)",
				"INSERT INTO datamart_cmp_info_no_agg (EVENT_TIME, AGENT_ID, GRP_DBID, n_login, t_login, n_in_call_inbound, t_in_call_inbound) VALUES"
						+ " ('2026-01-05 09:15:00', 'a100', 5, 1, 900, 2, 300), ('2026-01-05 09:30:00', 'a100', 5, 0, 900, 1, 60),"
						+ " ('2026-01-05 10:15:00', 'a100', 5, 0, 900, 0, 0), ('2026-01-06 08:15:00', 'a100', 5, 1, 600, 0, 0)",
				"INSERT INTO datamart_adherence_details VALUES ('2026-01-05 09:00:00', 'a100', 1, 5, 3, 1), ('2026-01-06 09:00:00', 'a100', 1, 5, 2, 0)",
				"INSERT INTO wfm_details VALUES (1, 5, 'WORK', '2026-01-05 09:00:00', '2026-01-05 11:00:00'), (1, 5, 'BREAK', '2026-01-05 11:00:00', '2026-01-05 11:15:00')",
				"INSERT INTO datamart_tmp_event VALUES ('2026-01-05 09:15:00', 'a100', 5, '2026-01-05 09:01:00', 'LOGIN', '2026-01-05 09:01:00'),"
						+ " ('2026-01-06 08:30:00', 'a100', 5, '2026-01-06 08:00:00', 'LOGOUT', '2026-01-06 08:29:00')",
				"INSERT INTO datamart_not_ready_reason VALUES ('2026-01-05 09:15:00', 'a100', 5, 'Break', 1, 200), ('2026-01-05 09:30:00', 'a100', 5, 'Break', 1, 100),"
						+ " ('2026-01-05 10:15:00', 'a100', 5, '', 1, 50), ('2026-01-05 10:30:00', 'a100', 5, 'Lunch', 0, 0)");
		bean = new beanAgentDetailsInfoReport();
	}

	beanAgentGlobalInfo row(int i) {
		return (beanAgentGlobalInfo) bean.Detail_vector.get(i);
	}

	@Test
	void dailyDetailsWithAdherenceScheduleAndLoginTimes() {
		// The 09:15 and 09:30 rows share the 09h-10h period, so login is 900+900=1800 and inbound
		// calls are 2+1=3. The 10:15 row opens a second period and the Jan 6 08:15 row a third.
		// Totals run over all four rows: login 3×900+600=3300, logins 1+1=2, adherence yes 3+2 and
		// no 1+0. Only the two-hour WORK block counts, as 7200 scheduled seconds.
		assertEquals("success", bean.buildAgentDetailsInfosForPeriod("a100", "Daily", START, END));
		assertEquals(3, bean.Detail_vector.size());
		assertEquals("2026-01-05 : 09h-10h", row(0).time);
		assertEquals("2026-01-05-09", row(0).datehour);
		assertEquals(1800, row(0).totalLoginTime);
		assertEquals(3, row(0).n_Inbound);
		// A period on the same day as the row before it shows only its hours; the first period of
		// a new day carries the date.
		assertEquals("10h-11h", row(1).time);
		assertEquals("2026-01-06 : 08h-9h", row(2).time);
		assertEquals(3300, bean.tloginTime);
		assertEquals(2, bean.nloginTime);
		assertEquals(5, bean.n_yes);
		assertEquals(1, bean.n_no);
		assertEquals(7200, bean.Scheduled);
		assertEquals("2026-01-05 09:01:00", bean.getfirstLoginTime());
		assertEquals("2026-01-06 08:29:00", bean.getLastLogoutTime());
	}

	@Test
	void monthlyAndYearlyLabels() {
		// Monthly groups by day, and only the first day row has otherMonthYear set. Yearly folds
		// both days into one month labelled "2026-JAN" with datehour "2026-01".
		assertEquals("success", bean.buildAgentDetailsInfosForPeriod("a100", "Monthly", START, END));
		assertEquals(2, bean.Detail_vector.size());
		assertEquals("2026-01-05", row(0).time);
		assertTrue(row(0).otherMonthYear);
		assertEquals("2026-01-06", row(1).time);
		assertFalse(row(1).otherMonthYear);
		assertEquals(3300, bean.tloginTime);

		assertEquals("success", bean.buildAgentDetailsInfosForPeriod("a100", "Yearly", START, END));
		assertEquals(1, bean.Detail_vector.size());
		assertEquals("2026-JAN", row(0).time);
		assertEquals("2026-01", row(0).datehour);
		assertEquals(3300, bean.tloginTime);
		assertEquals(7200, bean.Scheduled);
	}

	@Test
	void notReadyReasonNamesAndPerPeriodSums() {
		// The empty reason is listed as "No reason" ahead of Break, and the zero-count Lunch row
		// gives no name. This method answers "Succes" as written.
		assertEquals("Succes", bean.beanAgentDetailsGettingNameNrr("a100", "Daily", START, END));
		assertEquals(Arrays.asList("No reason", "Break"), bean.m_vAllNRR);

		assertEquals("success", bean.BuildNotReadyReasonForPeriod("a100", "Daily", START, END));
		// Keys join the period's datehour and the reason name. The two Break rows at 09:15 and
		// 09:30 add to 200+100=300 over 2 counts, and Lunch adds no key, which leaves two.
		assertEquals(2, bean.mapNrr.size());
		beanAgentDetailsInfoReport.nrrdata brk = (beanAgentDetailsInfoReport.nrrdata) bean.mapNrr.get("2026-01-05-09-Break");
		assertEquals(300, brk.nrrtime);
		assertEquals(2, brk.nrrcount);
		assertEquals(50, ((beanAgentDetailsInfoReport.nrrdata) bean.mapNrr.get("2026-01-05-10-No reason")).nrrtime);

		// With Yearly the key prefix becomes the month, "2026-01".
		assertEquals("success", bean.BuildNotReadyReasonForPeriod("a100", "Yearly", START, END));
		assertEquals(300, ((beanAgentDetailsInfoReport.nrrdata) bean.mapNrr.get("2026-01-Break")).nrrtime);
		assertEquals("No reason", ((beanAgentDetailsInfoReport.nrrdata) bean.mapNrr.get("2026-01-No reason")).nrrname);
	}
}
