/*
 * Checks that beanAgentPerfByLeadReport builds one row per agent of a team: team 9 holds Ann and
 * Bob but not Cy. Each row merges call totals, the WORK schedule and adherence counts. Dates are
 * passed as plain days.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AgentPerfByLeadReportTest extends DbTest {
	@Test
	void teamPerformanceMergesCallsScheduleAndAdherence() throws Exception {
		exec("INSERT INTO cfg_person VALUES (1, 'a100', 'Ann', 'Smith', 5), (2, 'b200', 'Bob', 'Jones', 5), (3, 'c300', 'Cy', 'Other', 6)",
				"INSERT INTO wfm_team_agents VALUES (9, 1), (9, 2)",
				"INSERT INTO datamart_cmp_info_no_agg (EVENT_TIME, AGENT_ID, GRP_DBID, t_login, n_in_call_inbound, t_in_call_inbound, n_in_call_outbound, n_not_ready, t_not_ready, t_wrap_up_in) VALUES"
						+ " ('2026-01-05 09:15:00', 'a100', 5, 7200, 10, 1200, 20, 1, 720, 90), ('2026-01-05 09:15:00', 'b200', 5, 900, 1, 60, 0, 0, 0, 0),"
						+ " ('2026-01-05 09:15:00', 'c300', 6, 900, 1, 60, 0, 0, 0, 0)",
				"INSERT INTO wfm_details VALUES (1, 5, 'WORK', '2026-01-05 09:00:00', '2026-01-05 11:00:00')",
				"INSERT INTO datamart_adherence_details VALUES ('2026-01-05 09:00:00', 'a100', 1, 5, 3, 1)");
		beanAgentPerfByLeadReport bean = new beanAgentPerfByLeadReport();
		assertEquals("success", bean.buildAgentPerformanceGrpReportForPeriod("9", "2026-01-05", "2026-01-05", "Daily"));
		assertEquals(2, bean.m_vAllDetails.size());
		beanAgentPerfByLeaderDetails bob = (beanAgentPerfByLeaderDetails) bean.m_vAllDetails.get(0);
		beanAgentPerfByLeaderDetails ann = (beanAgentPerfByLeaderDetails) bean.m_vAllDetails.get(1);
		// The full name is last name, comma, first name with no space, and rows are in last-name
		// order.
		assertEquals("Jones,Bob", bob.agentFullName);
		assertEquals("Smith", ann.agentLastName);
		assertEquals(7200, ann.totalLoginTime);
		assertEquals(7200, ann.Scheduled);
		assertEquals(3, ann.n_yes);
		assertEquals(1, ann.n_no);
		// For Ann, 1200 s over 10 inbound calls is 120 s, and 20 outbound over 10 inbound is 200%.
		// 30 calls in 7200 s is 15 per hour, and 720 s not ready is 10% of login.
		assertEquals("00:02:00", ann.getAvgTalktimeInboud());
		assertEquals("200.00 %", ann.getPercentOutIn());
		assertEquals("15.00", ann.getCallPerHour());
		assertEquals("10.00%", ann.getPercentIdleTime());
		// (7200 − 720 not ready − 90 wrap-up) / 7200 = 0.8875.
		assertEquals("88.75%", ann.getProductivityRatio()); // two decimals kept as they are
	}
}
