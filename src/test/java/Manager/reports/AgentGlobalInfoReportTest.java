/*
 * Checks beanAgentGlobalInfoReport in two modes: a single agent's global info over a period, and a
 * summary over all agents of a team leader or an agent group. The summary puts per-agent rows in
 * m_vAllDetails, reason totals in map_AgentSummaryNRR and productivity inputs in
 * map_Agent_forProduc. The seed puts a100 and b200 in both group 5 and team 9, while c300 is in
 * neither, so the summary must return exactly those two. Group 5 carries the 30 s wrap-up limit
 * used by the productivity figures.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AgentGlobalInfoReportTest extends DbTest {
	static final String START = "2026-01-05 00:00:00", END = "2026-01-06 23:59:59";
	beanAgentGlobalInfoReport bean;

	@BeforeEach
	void seed() throws Exception {
		exec("INSERT INTO cfg_agent_group VALUES (5, 'Sales', 1, 30), (6, 'Support', 1, 0)",
				"INSERT INTO cfg_person VALUES (1, 'a100', 'Ann', 'Smith', 5), (2, 'b200', 'Bob', 'Jones', 5), (3, 'c300', 'Cy', 'Other', 6)",
				"INSERT INTO wfm_team VALUES (9, 'Lee')", "INSERT INTO wfm_team_agents VALUES (9, 1), (9, 2)",
				"INSERT INTO datamart_cmp_info_no_agg (EVENT_TIME, AGENT_ID, GRP_DBID, n_login, t_login, n_in_call_inbound, t_in_call_inbound,"
						+ " n_in_call_outbound, t_in_call_outbound, n_hold, t_hold, n_wrap_up_in, t_wrap_up_in, n_not_ready, t_not_ready) VALUES"
						+ " ('2026-01-05 09:15:00', 'a100', 5, 1, 1800, 3, 600, 0, 0, 1, 30, 3, 150, 2, 300),"
						+ " ('2026-01-05 10:15:00', 'b200', 5, 1, 900, 0, 0, 2, 200, 0, 0, 0, 0, 0, 0),"
						+ " ('2026-01-05 10:15:00', 'c300', 6, 1, 900, 1, 10, 0, 0, 0, 0, 0, 0, 0, 0)",
				"INSERT INTO datamart_not_ready_reason VALUES ('2026-01-05 09:15:00', 'a100', 5, 'Break', 1, 200), ('2026-01-05 09:15:00', 'a100', 5, '', 1, 100)",
				"INSERT INTO cfg_not_ready_reason VALUES ('Break', 1)",
				"INSERT INTO datamart_adherence_details VALUES ('2026-01-05 09:00:00', 'a100', 1, 5, 3, 1)",
				"INSERT INTO wfm_details VALUES (1, 5, 'WORK', '2026-01-05 09:00:00', '2026-01-05 11:00:00')",
				"INSERT INTO datamart_tmp_event VALUES ('2026-01-05 09:15:00', 'a100', 5, '2026-01-05 09:01:00', 'LOGIN', '2026-01-05 09:01:00'),"
						+ " ('2026-01-05 09:45:00', 'a100', 5, '2026-01-05 09:01:00', 'LOGOUT', '2026-01-05 09:40:00')");
		bean = new beanAgentGlobalInfoReport();
	}

	beanAgentGlobalInfo row(int i) {
		return (beanAgentGlobalInfo) bean.m_vAllDetails.get(i);
	}

	@Test
	void globalInfoTotalsAdherenceScheduleAndReasons() {
		// For a100 alone, average inbound talk is 600/3=200 s, shown as 00:03:20, and the inbound
		// share is 600/1800, or 33.33%. Adherence is 3/(3+1), shown as "75.00 %", and the WORK
		// block gives 02:00:00 scheduled.
		assertEquals("success", bean.buildAgentGlobalInfosForPeriod("a100", "Daily", START, END));
		beanAgentGlobalInfo g = bean.globalInfo;
		assertEquals(1800, g.totalLoginTime);
		assertEquals(3, g.n_Inbound);
		assertEquals("00:03:20", g.getAvgTalktimeInbound());
		assertEquals("33.33%", g.getPercentInboundTime());
		assertEquals("75.00 %", g.getAdherence());
		assertEquals("02:00:00", g.getScheduled());
		assertEquals("2026-01-05 09:01:00", bean.getfirstLoginTime());
		assertEquals("2026-01-05 09:40:00", bean.getLastLogoutTime());
		// Each reason adds four entries: name, count, time and share of the 300 s of reason time.
		// 200/300 shows as 66.66%, so the share is cut, not rounded. The empty reason is named "No
		// reason" and listed first.
		assertEquals(Arrays.asList("No reason", "1", "00:01:40", "33.33%", "Break", "1", "00:03:20", "66.66%"), g.NRR_vector);
	}

	/**
	 * Shared by the leader and group tests, which must give the same figures. Only
	 * grpOrLeader_name differs, taken from the team's leader name or the group name.
	 */
	void assertSummary(String id, String kind, String leaderOrGroup) {
		assertEquals("success", bean.buildAgentSummaryInfosForPeriod(id, "Daily", START, END, kind));
		assertEquals(2, bean.m_vAllDetails.size());
		// Rows are sorted by last name, which comes back in upper case, so JONES precedes SMITH.
		beanAgentGlobalInfo bob = row(0), ann = row(1);
		assertEquals("JONES", bob.last_name);
		assertEquals(900, bob.totalLoginTime);
		assertEquals(2, bob.n_Outbound);
		assertEquals("SMITH", ann.last_name);
		assertEquals(leaderOrGroup, ann.grpOrLeader_name);
		assertEquals(1800, ann.totalLoginTime);
		assertEquals(600, ann.totalTalkTimeInbound);
		assertEquals(30, ann.totalHoldTime);
		assertEquals(3, ann.n_yes);
		assertEquals(1, ann.n_no);
		assertEquals(7200, ann.Scheduled);

		assertEquals(2, bean.map_AgentSummaryNRR.size());
		beanAgentGlobalInfoReport.nrrData brk = (beanAgentGlobalInfoReport.nrrData) bean.map_AgentSummaryNRR.get("a100-Break");
		assertEquals(200, brk.nrrDuration);
		// The percent here is a bare string without the percent sign.
		assertEquals("66.66", brk.nrrPercent);
		assertEquals(1, ((beanAgentGlobalInfoReport.nrrData) bean.map_AgentSummaryNRR.get("a100-No reason")).nrrCount);

		beanAgentGlobalInfoReport.agentData prod = (beanAgentGlobalInfoReport.agentData) bean.map_Agent_forProduc.get("a100");
		assertEquals(1800, prod.totLoginTime);
		assertEquals(60, prod.totWrapUpForProduc); // 3 wrap-ups averaging 50 s against a 30 s limit
		// Not-ready time for productivity is a100's t_not_ready of 300.
		assertEquals(300, prod.totNrrForProduc);
		assertEquals(900, ((beanAgentGlobalInfoReport.agentData) bean.map_Agent_forProduc.get("b200")).totLoginTime);
		assertEquals(2, bean.map_Agent_forProduc.size());
		assertEquals(Arrays.asList("No reason", "Break"), bean.m_vAllNRR);
	}

	@Test
	void summaryForTeamLeader() throws Exception {
		assertSummary("9", "leader", "Lee");

		// a row with no group takes the limit of the person's group (20 s for group 8)
		exec("INSERT INTO cfg_agent_group VALUES (8, 'Retention', 1, 20)", "INSERT INTO cfg_person VALUES (4, 'd400', 'Di', 'Hill', 8)",
				"INSERT INTO wfm_team_agents VALUES (10, 4)",
				"INSERT INTO datamart_cmp_info_no_agg (EVENT_TIME, AGENT_ID, GRP_DBID, t_login, n_wrap_up_in, t_wrap_up_in) VALUES ('2026-01-05 09:15:00', 'd400', 0, 900, 3, 150)");
		// Team 10 holds only person 4, and the builder is called again on the same bean. Its 3
		// wrap-ups of 150 s average 50 s, which is 30 s over the 20 s limit, giving 3×30=90.
		assertEquals("success", bean.buildAgentSummaryInfosForPeriod("10", "Daily", START, END, "leader"));
		assertEquals(90, ((beanAgentGlobalInfoReport.agentData) bean.map_Agent_forProduc.get("d400")).totWrapUpForProduc);
	}

	@Test
	void summaryForGroup() {
		assertSummary("5", "group", "Sales");
	}
}
