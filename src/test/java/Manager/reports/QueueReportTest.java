/*
 * Loads hourly queue summaries, queue events and call records, then checks beanQueueReport's
 * period totals, hourly detail rows, per-threshold service levels and half-hour RAC rows against
 * hand-computed values. The results are read from public fields that the build methods fill, so a
 * build call must come before the fields it sets are read.
 */
package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class QueueReportTest extends DbTest {
	static final String START = "2026-01-05 00:00:00", END = "2026-01-07 23:59:59";

	@Test
	void globalAndPerHourQueueReports() throws Exception {
		// SalesQ's six rows sum to 4 + 2 + 1 = 7 in their first count; the OtherQ row must not be
		// counted.
		exec("INSERT INTO datamart_queue_resume VALUES ('2026-01-05 09:15:00', 'SalesQ', '8001', 4, 3, 1, 2, 0), ('2026-01-05 10:15:00', 'SalesQ', '8001', 2, 2, 0, 2, 0),"
				+ " ('2026-01-05 11:15:00', 'SalesQ', '8001', 0, 0, 0, 0, 0), ('2026-01-06 08:15:00', 'SalesQ', '8001', 0, 0, 0, 0, 0),"
				+ " ('2026-01-06 09:15:00', 'SalesQ', '8001', 1, 1, 0, 1, 0), ('2026-01-07 08:15:00', 'SalesQ', '8001', 0, 0, 0, 0, 0),"
				+ " ('2026-01-05 09:15:00', 'OtherQ', '8002', 9, 9, 0, 9, 0)");
		beanQueueReport bean = new beanQueueReport();
		assertEquals("success", bean.buildGlobalQueueReportForPeriod("SalesQ", START, END, "Daily"));
		assertEquals(7, bean.period.NbEntered);
		// 6 of 7 is 85.714..., cut to 85.71; 1 of 7 is 14.285..., cut to 14.28 rather than rounded
		// up.
		assertEquals("85.71%", bean.period.getPercentNbDistributed());
		assertEquals("14.28%", bean.period.getPercentNbAbandonned());

		assertEquals("success", bean.buildQueueReportForPeriod("SalesQ", START, END, "Daily"));
		// Only the three hours with traffic yield rows; the all-zero rows at 11h, at 08h and on 7
		// January produce none.
		assertEquals(3, bean.m_vAllDetails.size());
		beanQueueDetails nine = (beanQueueDetails) bean.m_vAllDetails.get(0);
		assertEquals("2026-01-05 : 09h-10h", nine.time);
		assertEquals(50.0, nine.ServiceFactor);
		assertEquals("10h-11h", ((beanQueueDetails) bean.m_vAllDetails.get(1)).time);
		// the empty 08h row of the next day lends its date to the first hour with calls
		assertEquals("2026-01-06 : 09h-10h", ((beanQueueDetails) bean.m_vAllDetails.get(2)).time);
	}

	@Test
	void serviceLevelsPerThreshold() throws Exception {
		exec("INSERT INTO cfg_queue VALUES ('SalesQ', '20/30/60', '10/40')",
				"INSERT INTO datamart_queue_resume_event VALUES ('2026-01-05 09:00:00', 'SalesQ', 'queued', 0), ('2026-01-05 09:01:00', 'SalesQ', 'queued', 0),"
						+ " ('2026-01-05 09:02:00', 'SalesQ', 'queued', 0), ('2026-01-05 09:03:00', 'SalesQ', 'queued', 0),"
						+ " ('2026-01-05 09:04:00', 'SalesQ', 'distributed', 10), ('2026-01-05 09:05:00', 'SalesQ', 'distributed', 25),"
						+ " ('2026-01-05 09:06:00', 'SalesQ', 'distributed', 50), ('2026-01-05 09:07:00', 'SalesQ', 'abandoned', 5),"
						+ " ('2026-01-05 09:08:00', 'SalesQ', 'abandoned', 35), ('2026-01-05 09:09:00', 'OtherQ', 'queued', 0)");
		beanQueueReport bean = new beanQueueReport();
		int[] answered = bean.getSVL_AnsweredForQueue("SalesQ");
		// "20/30/60" fills the first three of ten slots, and the rest stay 0.
		assertArrayEquals(new int[] { 20, 30, 60, 0, 0, 0, 0, 0, 0, 0 }, answered);
		assertEquals("success", bean.buildAnsweredLevelForPeriod("SalesQ", START, END, "Daily", answered));
		// Counts every SalesQ event in the period (4 queued, 3 distributed, 2 abandoned) and
		// leaves out the OtherQ event.
		assertEquals(9, bean.nbQueue);
		assertEquals(10, bean.m_AnsweredSL.size());
		// Distributed waits of 10, 25 and 50 give 1, 2 and 3 of the 9 events within 20, 30 and 60;
		// the zero slot yields 0.00%.
		String[] expected = { "11.11%", "22.22%", "33.33%", "0.00%" };
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], ((beanQueueReport.SLdata) bean.m_AnsweredSL.get(i)).percent);
		assertEquals(3, ((beanQueueReport.SLdata) bean.m_AnsweredSL.get(2)).eventCount);

		int[] abandoned = bean.getSVL_AbandForQueue("SalesQ");
		assertEquals(40, abandoned[1]);
		assertEquals("success", bean.buildAbandonnedLevelForPeriod("SalesQ", START, END, "Daily", abandoned));
		// Abandon waits of 5 and 35 give 1 of 9 within 10 and 2 of 9 within 40.
		assertEquals("11.11%", ((beanQueueReport.SLdata) bean.m_AbandSL.get(0)).percent);
		assertEquals("22.22%", ((beanQueueReport.SLdata) bean.m_AbandSL.get(1)).percent);

		assertEquals("success", bean.getNBqueuedForPeriod("SalesQ", START, END, "Daily", "queued"));
		// Restricting the count to "queued" events overwrites nbQueue with 4.
		assertEquals(4, bean.nbQueue);
		// A queue without a cfg_queue row gives null, not an empty array.
		assertNull(bean.getSVL_AnsweredForQueue("NoSuchQ"));
	}
	@Test
	void racReportHasOneRowPerHalfHour() throws Exception {
		exec("INSERT INTO datamart_cdr VALUES ('t1', '2026-01-05 09:10:00', '8001', 120, 'in', 'a100'), ('t2', '2026-01-05 09:20:00', '8001', 0, 'in', ''),"
				+ " ('t3', '2026-01-05 09:40:00', '8001', 300, 'in', 'a100'), ('t4', '2026-01-05 09:50:00', '9999', 60, 'in', 'a100')",
				"INSERT INTO datamart_queue_details VALUES ('t1', '2026-01-05 09:10:00', 'queued'), ('t1', '2026-01-05 09:11:00', 'distributed'),"
						+ " ('t2', '2026-01-05 09:20:00', 'queued'), ('t3', '2026-01-05 09:40:00', 'queued'), ('t3', '2026-01-05 09:41:00', 'distributed'),"
						+ " ('t4', '2026-01-05 09:50:00', 'queued'), ('t4', '2026-01-05 09:51:00', 'distributed')");
		beanQueueReport bean = new beanQueueReport();
		// Dates here are month/day/year; only the three calls to 8001 count, and the call to 9999
		// is left out.
		bean.buildRacReportForPeriod("01/05/2026", "01/05/2026", "Daily", "SalesQ", "8001");
		assertEquals(2, bean.m_vAllDetails.size());
		beanQueueRac first = (beanQueueRac) bean.m_vAllDetails.get(0), second = (beanQueueRac) bean.m_vAllDetails.get(1);
		assertEquals("01/05/2026", first.callDate);
		assertEquals("09:00-09:30", first.HalfHour);
		assertEquals(1, first.CallsHandeld);
		assertEquals(2, first.CallsOffered);
		// In 09:00-09:30, t1 was distributed but t2 was only queued, so 1 of 2 offered calls is
		// handled; t1's 120 s of talk show as 00:02:00.
		assertEquals(0.5, first.SVL);
		assertEquals("00:02:00", first.getTalkTime());
		assertEquals("09:30-10:00", second.HalfHour);
		assertEquals(1, second.CallsOffered);
		assertEquals(1.0, second.SVL);
		assertEquals("00:05:00", second.getTalkTime());
	}
}
