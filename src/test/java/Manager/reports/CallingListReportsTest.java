/*
 * Checks the calling-list reports. beanCallDetailsReport counts records of a list table per time
 * zone for a period, and the records still remaining. Both it and beanCallingListReport look up a
 * campaign's list names, and beanCallingListReport also totals dial counts per period for one list
 * or a whole campaign. List tables are made as copies of calling_list inside the test.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The calling-list jobs of beanCallDetailsReport and beanCallingListReport. */
class CallingListReportsTest extends DbTest {
	/**
	 * Finds the row for a time zone by linear search and fails the test when none exists; fail's
	 * generic return lets it serve as the return value.
	 */
	static beanCallDetails zone(Vector rows, String timeZone) {
		for (Object o : rows)
			if (((beanCallDetails) o).TimeZone.equals(timeZone))
				return (beanCallDetails) o;
		return fail("no row for " + timeZone);
	}

	@Test
	void callDetailsPerTimeZoneAndRemainingRecords() throws Exception {
		// EST gets six records with mixed results, including one never dialed with a far-future
		// schedule time. PST gets a fax result and one record called in December, outside the Jan
		// 5 period.
		exec("CREATE TABLE list_a LIKE calling_list",
				"INSERT INTO list_a (TIME_ZONE, ATTEMPTS, RECORD_STATUS, RECORD_TYPE, CALL_RESULT, DIAL_SCHED_TIME, CALL_TIME, RESULT_CODE, REFUSAL_REASON_CODE) VALUES"
						+ " ('EST', 1, 'Updated', 'Campaign', 'Answered', NULL, '2026-01-05 10:00:00', 1, 1),"
						+ " ('EST', 1, 'Updated', 'Campaign', 'Answered', NULL, '2026-01-05 10:00:00', 4, 0),"
						+ " ('EST', 1, 'Updated', 'Campaign', 'sit', NULL, '2026-01-05 10:00:00', 3, 0),"
						+ " ('EST', 0, 'Ready', 'Campaign', NULL, '2099-01-01 00:00:00', '2026-01-05 10:00:00', NULL, NULL),"
						+ " ('EST', 1, 'Updated', 'Campaign CallBack', 'Answered', NULL, '2026-01-05 10:00:00', 1, 9),"
						+ " ('EST', 1, 'Updated', 'Campaign', 'Answered', NULL, '2026-01-05 10:00:00', 2, 9),"
						+ " ('PST', 1, 'Updated', 'Campaign', 'faxmodem', NULL, '2026-01-05 10:00:00', 3, 0),"
						+ " ('PST', 1, 'Updated', 'Campaign', 'Answered', NULL, '2025-12-01 10:00:00', 1, 2)");
		beanCallDetailsReport bean = new beanCallDetailsReport();
		assertEquals("succes", bean.buildCallDetailsReportForPeriod("list_a", "2026-01-05", "2026-01-05", "Daily"));
		assertEquals(2, bean.m_vAllDetails.size());
		beanCallDetails est = zone(bean.m_vAllDetails, "EST");
		// All six EST records are counted, each outcome counter below picks up one of them, and
		// three remain.
		assertEquals(6, est.TotalRecords);
		assertEquals(1, est.NbWrongNumber);
		assertEquals(1, est.NbRecordDone);
		assertEquals(1, est.NbSit);
		assertEquals(1, est.NbCallbacksSched);
		assertEquals(1, est.NbCallbacks);
		assertEquals(1, est.NbNotSatisfied);
		assertEquals(3, est.NbRemainingRecords);
		beanCallDetails pst = zone(bean.m_vAllDetails, "PST");
		assertEquals(1, pst.NbFax);
		assertEquals(0, pst.NbRemainingRecords);

		// The remaining report spans January and labels its month "2026-JAN"; PST's December
		// record drops out, leaving one.
		assertEquals("succes", bean.buildCallDetailsReportForRemainings("list_a", "2026-01-01", "2026-01-31"));
		assertEquals(2, bean.m_rAllDetails.size());
		est = zone(bean.m_rAllDetails, "EST");
		assertEquals("2026-JAN", est.timeYearly);
		assertEquals(3, est.NbRemainingRecords);
		pst = zone(bean.m_rAllDetails, "PST");
		assertEquals(1, pst.TotalRecords);
		assertEquals(0, pst.NbRemainingRecords);

		// a list that does not exist fails without keeping its connection open
		long open = count("SELECT count(*) FROM information_schema.PROCESSLIST");
		for (int i = 0; i < 3; i++) {
			assertEquals("sqlException", bean.buildCallDetailsReportForPeriod("list_none", "2026-01-05", "2026-01-05", "Daily"));
			assertEquals("sqlException", bean.buildCallDetailsReportForRemainings("list_none", "2026-01-01", "2026-01-31"));
		}
		assertTrue(count("SELECT count(*) FROM information_schema.PROCESSLIST") <= open);
	}

	@Test
	void listNamesOfACampaign() throws Exception {
		exec("INSERT INTO cfg_campaign VALUES (1, 'Winback'), (2, 'Other')",
				"INSERT INTO cfg_calling_list VALUES ('list_a', 1), ('list_b', 1), ('list_c', 2)");
		beanCallDetailsReport details = new beanCallDetailsReport();
		// List names come from cfg_calling_list rows whose campaign matches by name, so list_c,
		// which belongs to Other, is left out.
		details.getListName("Winback");
		beanCallingListReport lists = new beanCallingListReport();
		lists.m_vAllDetails.add(new beanCallingListDetails()); // a report built before
		lists.getListName("Winback");
		// Called twice, yet the names stay at two and the earlier detail row is still there, so
		// the lookup only fills m_ListName.
		lists.getListName("Winback");
		assertEquals(1, lists.m_vAllDetails.size());
		for (Vector names : Arrays.asList(details.m_ListName, lists.m_ListName)) {
			// Sorted first because the order the names come back in is not asserted.
			Collections.sort(names);
			assertEquals(Arrays.asList("list_a", "list_b"), names);
		}
	}

	@Test
	void callingListAndCampaignDialsAndHitRate() throws Exception {
		exec("INSERT INTO datamart_cmp_call_list_resume VALUES ('2026-01-05 09:15:00', 'list_a', 'Winback', 2, 3, 1, 1, 0, 1),"
				+ " ('2026-01-05 09:45:00', 'list_a', 'Winback', 2, 1, 0, 0, 0, 0), ('2026-01-05 10:15:00', 'list_a', 'Winback', 2, 1, 0, 0, 0, 0),"
				+ " ('2026-01-06 09:00:00', 'list_b', 'Winback', 0, 1, 0, 0, 0, 0), ('2026-01-06 09:00:00', 'list_c', 'Other', 5, 5, 0, 0, 0, 0)");
		beanCallingListReport bean = new beanCallingListReport();
		// list_a's 09:15 and 09:45 rows share 09h-10h, and NbDials sums all six counts, 8+3=11.
		// The hit rate 36.363 matches 4 of 11 cut to three decimals, and the 10:15 row gives 1 of
		// 3.
		assertEquals("succes", bean.buildCallingListReportForPeriod("list_a", "2026-01-05 00:00:00", "2026-01-06 23:59:59", "Daily"));
		assertEquals(2, bean.m_vAllDetails.size());
		beanCallingListDetails nine = (beanCallingListDetails) bean.m_vAllDetails.get(0), ten = (beanCallingListDetails) bean.m_vAllDetails.get(1);
		assertEquals("2026-01-05 : 09h-10h", nine.time);
		assertEquals(11, nine.NbDials);
		assertEquals(36.363, nine.HitRate);
		assertEquals("10h-11h", ten.time);
		assertEquals(33.333, ten.HitRate);

		// Campaign Winback takes both list_a and list_b rows per day and leaves Other's list_c
		// out. Jan 5 has 8+3+3=14 dials, giving 5 of 14 = 35.714, and Jan 6 is list_b's 1 of 1.
		assertEquals("succes", bean.buildCampaignReportForPeriod("Winback", "2026-01-05 00:00:00", "2026-01-06 23:59:59", "Monthly"));
		assertEquals(2, bean.m_vAllDetails.size());
		beanCallingListDetails day1 = (beanCallingListDetails) bean.m_vAllDetails.get(0), day2 = (beanCallingListDetails) bean.m_vAllDetails.get(1);
		assertEquals("2026-01-05", day1.time);
		assertTrue(day1.otherMonthYear);
		assertEquals(14, day1.NbDials);
		assertEquals(35.714, day1.HitRate);
		assertEquals("2026-01-06", day2.time);
		assertFalse(day2.otherMonthYear);
		assertEquals(100.0, day2.HitRate);
	}
}
