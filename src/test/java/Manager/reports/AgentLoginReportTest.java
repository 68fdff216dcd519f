/*
 * Checks beanAgentLoginReport, which lists per agent the login time summed from the datamart rows
 * and the first-login and last-logout times from the event table. It runs for one group or for
 * several groups given as "name,id" strings. Bob logs in at 19:30 and out after midnight, outside
 * the window, while Cy never logs out, so both missing-logout forms are covered.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AgentLoginReportTest extends DbTest {
	static final String START = "2026-01-05 00:00:00", END = "2026-01-05 23:59:59";
	beanAgentLoginReport bean;

	@BeforeEach
	void seed() throws Exception {
		exec("INSERT INTO cfg_agent_group VALUES (5, 'Sales', 1, 0), (6, 'Support', 1, 0)",
				"INSERT INTO cfg_person VALUES (1, 'a100', 'Ann', 'Smith', 5), (2, 'b200', 'Bob', 'Jones', 5), (3, 'c300', 'Cy', 'Other', 6)",
				// Bob's row carries no group: his configured group 5 is used
				"INSERT INTO datamart_cmp_info_no_agg (EVENT_TIME, AGENT_ID, GRP_DBID, t_login) VALUES ('2026-01-05 09:15:00', 'a100', 5, 3600),"
						+ " ('2026-01-05 20:15:00', 'b200', 0, 1800), ('2026-01-05 10:15:00', 'c300', 6, 600)",
				"INSERT INTO datamart_tmp_event VALUES ('2026-01-05 09:15:00', 'a100', 5, '2026-01-05 09:01:00', 'LOGIN', '2026-01-05 09:01:00'),"
						+ " ('2026-01-05 17:00:00', 'a100', 5, '2026-01-05 09:01:00', 'LOGOUT', '2026-01-05 16:55:00'),"
						+ " ('2026-01-05 20:00:00', 'b200', 5, '2026-01-05 19:30:00', 'LOGIN', '2026-01-05 19:30:00'),"
						+ " ('2026-01-06 02:00:00', 'b200', 5, '2026-01-05 19:30:00', 'LOGOUT', '2026-01-06 01:45:00'),"
						+ " ('2026-01-05 10:15:00', 'c300', 6, '2026-01-05 10:05:00', 'LOGIN', '2026-01-05 10:05:00')");
		bean = new beanAgentLoginReport();
	}

	static beanAgentLoginInfo row(java.util.Vector v, int i) {
		return (beanAgentLoginInfo) v.get(i);
	}

	@Test
	void groupLoginReport() {
		// Both group 5 agents appear, sorted by upper-cased last name.
		assertEquals("success", bean.buildAgentGroupLoginReport("5", START, END, "Daily"));
		assertEquals(2, bean.m_gAllDetails.size());
		beanAgentLoginInfo bob = row(bean.m_gAllDetails, 0), ann = row(bean.m_gAllDetails, 1);
		assertEquals("JONES", bob.last_name);
		assertEquals("2026-01-05 19:30:00", bob.getFirstLoginTime());
		// Bob's only logout falls on Jan 6, past END, so the last logout reads "Unknow" while the
		// next-logout field carries that later time. His 1800 s shows as 00:30:00.
		assertEquals("Unknow", bob.getLastLogoutTime());
		assertEquals("2026-01-06 01:45:00", bob.getNextLogoutTime());
		assertEquals("00:30:00", bob.getTotalLoginTime());
		assertEquals("SMITH", ann.last_name);
		assertEquals("2026-01-05 09:01:00", ann.getFirstLoginTime());
		assertEquals("2026-01-05 16:55:00", ann.getLastLogoutTime());
		assertEquals("01:00:00", ann.getTotalLoginTime());
	}

	@Test
	void loginReportForAllGroups() throws Exception {
		// Rows of all groups come back in one vector sorted by last name across groups, each
		// tagged with its group name.
		assertEquals("success", bean.buildAgentGroupLoginReportForAll(new String[] { "Sales,5", "Support,6" }, START, END, "Daily"));
		assertEquals(3, bean.m_vAllDetails.size());
		assertEquals("JONES", row(bean.m_vAllDetails, 0).last_name);
		assertEquals("Sales", row(bean.m_vAllDetails, 0).grp_name);
		beanAgentLoginInfo cy = row(bean.m_vAllDetails, 1);
		assertEquals("OTHER", cy.last_name);
		assertEquals("Support", cy.grp_name);
		assertEquals("2026-01-05 10:05:00", cy.getFirstLoginTime());
		// With no logout event at all, the next logout is "N/A", unlike Bob's "Unknow".
		assertEquals("N/A", cy.getNextLogoutTime());
		// The third row is Ann, whose logout within the day is kept.
		assertEquals("2026-01-05 16:55:00", row(bean.m_vAllDetails, 2).getLastLogoutTime());

		// a later year with login rows but no events keeps no times from the call before
		exec("INSERT INTO datamart_cmp_info_no_agg (EVENT_TIME, AGENT_ID, GRP_DBID, t_login) VALUES ('2025-01-05 09:15:00', 'a100', 5, 600)");
		assertEquals("success", bean.buildAgentGroupLoginReportForAll(new String[] { "Sales,5" }, "2025-01-05 00:00:00", "2025-01-05 23:59:59", "Daily"));
		assertEquals("Unknow", row(bean.m_vAllDetails, 0).getFirstLoginTime());
	}
}
