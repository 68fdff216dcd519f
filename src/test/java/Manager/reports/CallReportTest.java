/*
 * Checks beanCallReport, which buckets datamart rows and queue summaries for one DNIS into 15, 30
 * or 60 minute slices. Buckets are keyed "date|hour|start" in the m_vAllDetails map, and
 * key_vector holds one entry per key. Rows for DNIS 9999 carry large values, so any leak into the
 * 8001 buckets would show.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CallReportTest extends DbTest {
	beanCallReport bean;

	@BeforeEach
	void seed() throws Exception {
		exec("INSERT INTO datamart_cmp_info_no_agg (EVENT_TIME, AGENT_ID, DNIS, t_login, t_in_call_inbound, t_wrap_up_in, t_wrap_up_out) VALUES"
				+ " ('2026-01-05 09:10:00', 'a100', '8001', 600, 100, 20, 5), ('2026-01-05 09:20:00', 'a100', '8001', 600, 200, 0, 0),"
				+ " ('2026-01-05 09:40:00', 'b200', '8001', 600, 300, 0, 0), ('2026-01-05 09:40:00', 'b200', '9999', 600, 999, 0, 0)",
				"INSERT INTO datamart_queue_resume VALUES ('2026-01-05 09:10:00', 'SalesQ', '8001', 4, 3, 1, 2, 0),"
						+ " ('2026-01-05 09:40:00', 'SalesQ', '8001', 2, 2, 0, 2, 0), ('2026-01-05 09:40:00', 'SalesQ', '9999', 9, 9, 0, 0, 0)");
		bean = new beanCallReport();
	}

	beanCallReportDetails bucket(String key) {
		return (beanCallReportDetails) bean.m_vAllDetails.get("2026-01-05|09|" + key);
	}

	@Test
	void quarterHourBuckets() {
		// The interval is passed as a string of minutes.
		assertEquals("success", bean.buildGroupReportForDnis("2026-01-05 00:00:00", "2026-01-05 23:59:59", "Daily", "15", "8001"));
		assertEquals(3, bean.m_vAllDetails.size());
		assertEquals(3, bean.key_vector.size());
		// 09:10 falls in 09:00-09:15, so its wrap-up adds inbound and outbound, 20+5=25, and
		// queued is that row's 4.
		beanCallReportDetails first = bucket("09:00");
		assertEquals("2026-01-05", first.timePeriod);
		assertEquals("09:00", first.period_min);
		assertEquals("09:15", first.period_max);
		assertEquals(25, first.totalWrapUpTime);
		assertEquals(4, first.queued);
		assertEquals("50.00", first.ServiceFactor);
		assertEquals("09:30", bucket("09:15").period_max);
		// A bucket with no queue row shows "0.00%", with a percent sign the other buckets lack.
		assertEquals("0.00%", bucket("09:15").ServiceFactor);
		assertEquals("09:45", bucket("09:30").period_max);
		// The factors 50.00 and 100.00 match 2 of 4 and 2 of 2, with two decimals kept.
		assertEquals("100.00", bucket("09:30").ServiceFactor);
	}

	@Test
	void halfHourBuckets() {
		assertEquals("success", bean.buildGroupReportForDnis("2026-01-05 00:00:00", "2026-01-05 23:59:59", "Daily", "30", "8001"));
		assertEquals(2, bean.m_vAllDetails.size());
		assertEquals("09:30", bucket("09:00").period_max);
		// 09:10 and 09:20 share the first half hour: 600+600 login, and 100+200 talk shown as
		// 00:05:00.
		assertEquals(1200, bucket("09:00").totalLoginTime);
		assertEquals("00:05:00", bucket("09:00").getTotalTalkTimeInbound());
		assertEquals("10:00", bucket("09:30").period_max);
		assertEquals(2, bucket("09:30").distibuted);
	}

	@Test
	void hourBuckets() {
		assertEquals("success", bean.buildGroupReportForDnis("2026-01-05 00:00:00", "2026-01-05 23:59:59", "Daily", "60", "8001"));
		assertEquals(1, bean.m_vAllDetails.size());
		beanCallReportDetails hour = bucket("09:00");
		assertEquals("10:00", hour.period_max);
		// One hour holds all three 8001 rows (1800 login) and both 8001 queue rows: 4+2 queued,
		// 3+2 distributed and 1+0 abandoned.
		assertEquals(1800, hour.totalLoginTime);
		assertEquals(6, hour.queued);
		assertEquals(5, hour.distibuted);
		assertEquals(1, hour.abandonned);
		// 4 of 6 is 66.666..., cut rather than rounded.
		assertEquals("66.66", hour.ServiceFactor);
	}
}
