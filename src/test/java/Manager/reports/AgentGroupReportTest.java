/*
 * Checks beanAgentGroupReport for agent group totals. It covers global info for one group with its
 * not-ready reason list, and per-period detail rows whose datehour values key the reason map. The
 * seed puts a100 and b200 in group 5 and c300 in group 6, so group 6's row and its Lunch reason
 * must stay out of every group 5 figure.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AgentGroupReportTest extends DbTest {
	static final String START = "2026-01-05 00:00:00", END = "2026-01-06 23:59:59";
	beanAgentGroupReport bean;

	@BeforeEach
	void seed() throws Exception {
		exec("INSERT INTO datamart_cmp_info_no_agg (EVENT_TIME, AGENT_ID, GRP_DBID, n_login, t_login, n_in_call_inbound, t_in_call_inbound, n_not_ready, t_not_ready) VALUES"
				+ " ('2026-01-05 09:15:00', 'a100', 5, 1, 1800, 2, 400, 1, 300), ('2026-01-05 09:30:00', 'b200', 5, 1, 900, 1, 100, 1, 100),"
				+ " ('2026-01-06 14:15:00', 'a100', 5, 0, 900, 0, 0, 0, 0), ('2026-01-05 09:15:00', 'c300', 6, 1, 900, 5, 500, 0, 0)",
				"INSERT INTO datamart_not_ready_reason VALUES ('2026-01-05 09:15:00', 'a100', 5, 'Break', 1, 300), ('2026-01-05 09:30:00', 'b200', 5, '', 1, 100),"
						+ " ('2026-01-05 09:30:00', 'c300', 6, 'Lunch', 1, 50)");
		bean = new beanAgentGroupReport();
	}

	@Test
	void globalInfoWithReasons() throws Exception {
		// Group 7 has one row: (1600−100)/1600 = 0.9375 gives 93.75%.
		exec("INSERT INTO datamart_cmp_info_no_agg (EVENT_TIME, AGENT_ID, GRP_DBID, t_login, t_wrap_up_in) VALUES ('2026-01-05 09:15:00', 'd400', 7, 1600, 100)");
		assertEquals("success", bean.buildGroupGlobalInfosForPeriod("7", "Daily", START, END));
		assertEquals("93.75%", bean.globalInfo.getProductivityRatio()); // two decimals kept as they are

		assertEquals("success", bean.buildGroupGlobalInfosForPeriod("5", "Daily", START, END));
		// Reasons are built on the bean after the group info, and this call's return value is not
		// checked.
		bean.BuildGlobalNotReadyReasonForPeriod("5", "Daily", START, END);
		// Group 5 sums 1800+900+900=3600 login and 2+1=3 inbound calls. 500 s over 3 calls is
		// 166.67 s, shown as 00:02:46 with the fraction dropped.
		assertEquals(3600, bean.globalInfo.totalLoginTime);
		assertEquals(3, bean.globalInfo.n_Inbound);
		assertEquals("00:02:46", bean.globalInfo.getAvgTalktimeInbound());
		// The global list spells the empty reason "No Reason", and the shares are of the 400 s
		// total: 100/400 and 300/400.
		assertEquals(Arrays.asList("No Reason", "1", "00:01:40", "25.00%", "Break", "1", "00:05:00", "75.00%"), bean.globalInfo.NRR_vector);
	}

	@Test
	void detailsPerPeriodMatchReasonKeys() {
		assertEquals("success", bean.buildGroupDetailsInfosForPeriod("5", "Daily", START, END));
		assertEquals(2, bean.Detail_vector.size());
		beanAgentGlobalInfo first = (beanAgentGlobalInfo) bean.Detail_vector.get(0), second = (beanAgentGlobalInfo) bean.Detail_vector.get(1);
		assertEquals("2026-01-05 : 09h-10h", first.time);
		// a100 at 09:15 and b200 at 09:30 share the 09h-10h period, so login is 1800+900=2700.
		// a100's Jan 6 14:15 row makes the second period.
		assertEquals(2700, first.totalLoginTime);
		assertEquals("2026-01-06 : 14h-15h", second.time);

		assertEquals("success", bean.BuildDetailsNotReadyReasonForPeriod("5", "Daily", START, END));
		assertEquals("Succes", bean.beanAgentGroupGettingNameNrr("5", "Daily", START, END));
		assertEquals(Arrays.asList("No reason", "Break"), bean.m_vAllNRR);
		// The map key is the detail row's datehour plus the reason name, so reasons line up with
		// the period rows; this naming spells "No reason".
		beanAgentGroupReport.nrrdata brk = (beanAgentGroupReport.nrrdata) bean.mapNrr.get(first.datehour + "-Break");
		assertEquals(300, brk.nrrtime);
		assertEquals(1, brk.nrrcount);
		assertEquals(100, ((beanAgentGroupReport.nrrdata) bean.mapNrr.get(first.datehour + "-No reason")).nrrtime);
		assertEquals(2, bean.mapNrr.size());

		// Yearly folds everything into one month row, so its login is the full 3600 and the Break
		// key uses the month's datehour.
		assertEquals("success", bean.buildGroupDetailsInfosForPeriod("5", "Yearly", START, END));
		assertEquals("success", bean.BuildDetailsNotReadyReasonForPeriod("5", "Yearly", START, END));
		beanAgentGlobalInfo year = (beanAgentGlobalInfo) bean.Detail_vector.get(0);
		assertEquals("2026-JAN", year.time);
		assertEquals(3600, year.totalLoginTime);
		assertEquals(300, ((beanAgentGroupReport.nrrdata) bean.mapNrr.get(year.datehour + "-Break")).nrrtime);
	}
}
