package Manager.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class QueueReportTest extends DbTest {
	@Test
	void racReportHasOneRowPerHalfHour() throws Exception {
		exec("INSERT INTO datamart_cdr VALUES ('t1', '2026-01-05 09:10:00', '8001', 120, 'in', 'a100'), ('t2', '2026-01-05 09:20:00', '8001', 0, 'in', ''),"
				+ " ('t3', '2026-01-05 09:40:00', '8001', 300, 'in', 'a100'), ('t4', '2026-01-05 09:50:00', '9999', 60, 'in', 'a100')",
				"INSERT INTO datamart_queue_details VALUES ('t1', '2026-01-05 09:10:00', 'queued'), ('t1', '2026-01-05 09:11:00', 'distributed'),"
						+ " ('t2', '2026-01-05 09:20:00', 'queued'), ('t3', '2026-01-05 09:40:00', 'queued'), ('t3', '2026-01-05 09:41:00', 'distributed'),"
						+ " ('t4', '2026-01-05 09:50:00', 'queued'), ('t4', '2026-01-05 09:51:00', 'distributed')");
		beanQueueReport bean = new beanQueueReport();
		bean.buildRacReportForPeriod("01/05/2026", "01/05/2026", "Daily", "SalesQ", "8001");
		assertEquals(2, bean.m_vAllDetails.size());
		beanQueueRac first = (beanQueueRac) bean.m_vAllDetails.get(0), second = (beanQueueRac) bean.m_vAllDetails.get(1);
		assertEquals("01/05/2026", first.callDate);
		assertEquals("09:00-09:30", first.HalfHour);
		assertEquals(1, first.CallsHandeld);
		assertEquals(2, first.CallsOffered);
		assertEquals(0.5, first.SVL);
		assertEquals("00:02:00", first.getTalkTime());
		assertEquals("09:30-10:00", second.HalfHour);
		assertEquals(1, second.CallsOffered);
		assertEquals(1.0, second.SVL);
		assertEquals("00:05:00", second.getTalkTime());
	}
}
