/*
 * Checks beanAgentPerformanceReport, which joins login time and outbound contacts from the
 * datamart with the sales outcomes recorded per person and group. The group report takes a group
 * name and lists that group's agents. The all-groups report merges one agent's figures over the
 * named groups, and the agent report gives one row per group the agent worked in.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AgentPerformanceReportTest extends DbTest {
	static final String START = "2026-01-05 00:00:00", END = "2026-01-06 23:59:59";
	beanAgentPerformanceReport bean;

	@BeforeEach
	void seed() throws Exception {
		exec("INSERT INTO cfg_agent_group VALUES (5, 'Sales', 1, 0), (6, 'Support', 1, 0)",
				"INSERT INTO cfg_person VALUES (1, 'a100', 'Ann', 'Smith', 5), (2, 'b200', 'Bob', 'jones', 5)",
				"INSERT INTO datamart_cmp_info_no_agg (EVENT_TIME, AGENT_ID, GRP_DBID, t_login, n_in_call_outbound) VALUES"
						+ " ('2026-01-05 09:15:00', 'a100', 5, 1800, 4), ('2026-01-05 10:15:00', 'a100', 6, 600, 1), ('2026-01-05 10:15:00', 'b200', 5, 900, 2)",
				// Ann in Sales: one sale, one refusal, one callback; in Support: one sale. Bob in Sales: one no-answer.
				"INSERT INTO datamart_agent_sales VALUES ('2026-01-05 09:20:00', 1, 5, 'l', 'c', '1', 1, 1), ('2026-01-05 09:30:00', 1, 5, 'l', 'c', '2', 0, 2),"
						+ " ('2026-01-05 09:40:00', 1, 5, 'l', 'c', '3', -1, -1), ('2026-01-05 10:20:00', 1, 6, 'l', 'c', '4', 2, 1),"
						+ " ('2026-01-05 10:30:00', 2, 5, 'l', 'c', '5', -1, 3)");
		bean = new beanAgentPerformanceReport();
	}

	static beanAgentPerformanceDetails row(java.util.Vector v, int i) {
		return (beanAgentPerformanceDetails) v.get(i);
	}

	@Test
	void groupReportPerAgentSortedByLastName() {
		// Only Sales rows count here; Ann's 10:15 Support row and Support sale are left out.
		assertEquals("success", bean.buildAgentPerformanceGrpDetailsReportForPeriod("Sales", START, END, "Daily"));
		assertEquals(2, bean.m_gAllDetails.size());
		beanAgentPerformanceDetails bob = row(bean.m_gAllDetails, 0), ann = row(bean.m_gAllDetails, 1);
		assertEquals("JONES", bob.agentLastName);
		// NbContacts matches each agent's n_in_call_outbound, and Bob's one no-answer outcome adds
		// nothing to RContacts.
		assertEquals(2, bob.NbContacts);
		assertEquals(0, bob.RContacts);
		assertEquals("SMITH", ann.agentLastName);
		assertEquals("Sales", ann.campaignName);
		assertEquals("00:30:00", ann.getTotalLoginTime());
		assertEquals(4, ann.NbContacts);
		assertEquals(1, ann.NbSales);
		assertEquals(2, ann.RContacts);
		assertEquals(1, ann.NbNoSales);
		assertEquals(2, ann.totalContacts);
		assertEquals(1, ann.NbCallBacks);
		// Conversion is sales over RContacts: 1/2 gives 50.0.
		assertEquals(50.0, ann.NetConvRate);
	}

	@Test
	void groupReportForAllMergesGroupsPerAgent() {
		// Ann's two group rows merge: login 1800+600=2400 and contacts 4+1=5. Sales 1+2=3 over
		// 2+1=3 reached contacts gives 100.0.
		assertEquals("success", bean.buildAgentPerformanceGrpDetailsReportForAll(new String[] { "Sales", "Support" }, START, END, "Daily"));
		assertEquals(2, bean.m_vAllDetails.size());
		// Bob sorts first, so Ann is the second row.
		beanAgentPerformanceDetails ann = row(bean.m_vAllDetails, 1);
		assertEquals("a100", ann.agentId);
		assertEquals(2400, ann.totalLoginTime);
		assertEquals(5, ann.NbContacts);
		assertEquals(3, ann.NbSales);
		assertEquals(3, ann.RContacts);
		assertEquals(100.0, ann.NetConvRate);
	}

	@Test
	void agentReportHasOneRowPerGroup() {
		// This builder answers "succes" with a single s.
		assertEquals("succes", bean.buildAgentPerformanceDetailsReportForPeriod("a100", START, END, "Daily"));
		assertEquals(2, bean.m_vAllDetails.size());
		beanAgentPerformanceDetails sales = row(bean.m_vAllDetails, 0), support = row(bean.m_vAllDetails, 1);
		assertEquals("Sales", sales.campaignName);
		assertEquals(1800, sales.totalLoginTime);
		assertEquals(4, sales.NbContacts);
		assertEquals(1, sales.NbSales);
		assertEquals(2, sales.RContacts);
		assertEquals(1, sales.NbNoSales);
		assertEquals(1, sales.NbCallBacks);
		assertEquals(50.0, sales.NetConvRate);
		assertEquals("Support", support.campaignName);
		assertEquals(600, support.totalLoginTime);
		// The Support sale record counts as 2 sales against 1 reached contact, so the rate reaches
		// 200.0.
		assertEquals(2, support.NbSales);
		assertEquals(200.0, support.NetConvRate);

		// An unknown agent still gives "succes" and leaves the vector empty, so rows from the
		// earlier run are not kept.
		assertEquals("succes", bean.buildAgentPerformanceDetailsReportForPeriod("nobody", START, END, "Daily"));
		assertTrue(bean.m_vAllDetails.isEmpty());
	}
}
